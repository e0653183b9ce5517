package com.jaltalor.net.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 流数据获取
 */
public interface StreamFetcher {

    /**
     * 打开流
     *
     * @param headers 头部
     * @param url 流地址
     *
     * @return 输入流
     *
     * @throws IOException IO异常
     */
    InputStream open(Map<String, String> headers, String url) throws IOException;

    /**
     * 关闭流
     */
    void close();

}
