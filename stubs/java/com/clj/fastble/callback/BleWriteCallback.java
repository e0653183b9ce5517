// Stand-in for FastBle (com.clj.fastble, not served): the answers of BleManager.write, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** Each chunk (of the split-write size) the device acknowledged: chunk current of total. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
