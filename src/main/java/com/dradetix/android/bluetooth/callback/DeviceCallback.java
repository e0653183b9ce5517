/*
 * Callback for an event that hands over one Bluetooth device.
 */
package com.dradetix.android.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface DeviceCallback {
    void onDeviceEvent(BluetoothDevice device);
}
