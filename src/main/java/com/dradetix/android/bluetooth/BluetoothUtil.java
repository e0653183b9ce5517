package com.dradetix.android.bluetooth;

/**
 * Both methods are empty, so every call has no effect.
 */
public final class BluetoothUtil {
    public static void notifyState(BluetoothConnection.Callback callback, int state) {
    }

    public static void notifyDevice(BluetoothConnection.Callback callback) {
    }
}
