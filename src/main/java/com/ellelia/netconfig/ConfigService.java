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

    /** What the host hears of a provisioning run: each frame written or failed, each notification received. */
    public interface Callback {
        void onWriteSuccess(String deviceKey, int current, int total, byte[] justWrite);

        void onWriteFailure(String deviceKey, byte[] data);

        void onDataReceived(String deviceKey);
    }

    private Callback callback = new Callback() {
        @Override
        public void onWriteSuccess(String deviceKey, int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(String deviceKey, byte[] data) {
        }

        @Override
        public void onDataReceived(String deviceKey) {
        }
    };

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public byte getFirstHeaderByte() {
        return firstHeaderByte;
    }

    public byte getSecondHeaderByte() {
        return secondHeaderByte;
    }
}
