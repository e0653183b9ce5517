/*
 * Fetches a URL synchronously with one shared OkHttp client and streams the body into
 * dir/fileName, then reports through DeviceCallback. Exactly one callback fires per call.
 * onDownloadFail fires on an unsuccessful response, a missing body or any exception during the
 * request or the write. Otherwise onDownloadSuccess receives the written file after both streams
 * have closed.
 */
package com.dradetix.android.bluetooth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件（在调用线程上）到指定目录，结果通过回调返回
 */
public class FileDownloader {

    /**
     * One client for every download, so its connection pool and dispatcher are shared between
     * calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void download(String url, String dir, String fileName, DeviceCallback callback) {
        File file = new File(dir, fileName);
        // execute() blocks the calling thread; try-with-resources closes the response on every
        // path, including the early return below.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                callback.onDownloadFail();
                return;
            }
            // Creates any missing parent directories; the boolean result is ignored, so a
            // directory that cannot be made shows up as an exception from FileOutputStream.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDownloadFail();
            return;
        }
        // Sits outside the try, so an exception thrown by the success callback is not caught and
        // turned into an onDownloadFail call.
        callback.onDownloadSuccess(file);
    }

    public interface DeviceCallback {
        void onDownloadSuccess(File soundFile);

        void onDownloadFail();
    }
}
