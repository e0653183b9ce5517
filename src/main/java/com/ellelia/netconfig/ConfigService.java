package com.ellelia.netconfig;

/**
 * 配网协议设置：数据包的两个包头字节
 */
public class ConfigService {

    private static final ConfigService instance = new ConfigService();

    private byte firstHeaderByte = (byte) 0xAA;
    private byte secondHeaderByte = (byte) 0x55;

    public static ConfigService getInstance() {
        return instance;
    }

    public byte getFirstHeaderByte() {
        return firstHeaderByte;
    }

    public byte getSecondHeaderByte() {
        return secondHeaderByte;
    }
}
