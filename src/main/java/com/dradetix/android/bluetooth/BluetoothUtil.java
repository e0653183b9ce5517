/*
 * Groups static helpers that take a StatusCallback, plus an integer state for notifyState.
 */
package com.dradetix.android.bluetooth;

import com.dradetix.android.bluetooth.callback.StatusCallback;

public final class BluetoothUtil {
    public static void notifyState(StatusCallback callback, int state) {
    }

    public static void notifyDevice(StatusCallback callback) {
    }
}
