// Stand-in for FastBle (com.clj.fastble, not served): the answers of BleManager.connect, on the main thread.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onStartConnect();

    /** After the reconnect attempts: the link or its service discovery failed or timed out. */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** The link is up and the services are discovered (gatt.getServices() holds them). */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** A connected link went down; isActiveDisConnected when BleManager.disconnect asked for it. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
