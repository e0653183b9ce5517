package com.dradetix.android.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Listener for bonded-list, connection, bonding and discovery events; implementers must handle all
 * five.
 */
public interface BluetoothStateCallback {
    //绑定的设备更新回调
    void onDevicesUpdated(List<BluetoothDevice> bondedDevices);

    //连接设备时回调
    void onDeviceConnected(BluetoothDevice device);

    //断开设备时回调
    void onDeviceDisconnected(BluetoothDevice device);

    //配对设备时回调
    void onDeviceBonded(BluetoothDevice device);

    //搜索到设备时回调
    void onDeviceFound(BluetoothDevice device);
}
