// Stand-in for FastBle (com.clj.fastble, not served): the answers of BleManager.scan, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** Each device the scan rule lets through, once. */
    public abstract void onScanning(BleDevice bleDevice);

    /** At the timeout or after BleManager.cancelScan: every device found. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
