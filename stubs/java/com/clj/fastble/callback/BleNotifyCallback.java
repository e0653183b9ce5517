// Stand-in for FastBle (com.clj.fastble, not served): the answers of BleManager.notify, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    /** Notifications are on (the characteristic's client configuration descriptor is written). */
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** The value of each notification. */
    public abstract void onCharacteristicChanged(byte[] data);
}
