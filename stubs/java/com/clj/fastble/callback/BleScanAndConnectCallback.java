// Stand-in for FastBle (com.clj.fastble, not served): the answers of BleManager.scanAndConnect, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** The first device the scan rule lets through (then connected to), or null if none came. */
    public abstract void onScanFinished(BleDevice scanResult);
}
