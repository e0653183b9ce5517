package com.dradetix.android.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Listener for the connected-device list and the audio profiles' connection events; implementers must
 * handle all five.
 */
public interface BluetoothStateCallback {
    //已连接的设备回调
    void onConnectedDevices(List<BluetoothDevice> connectedDevices);

    //连接设备时回调
    void onDeviceConnected(BluetoothDevice device);

    //正在连接设备时回调
    void onDeviceConnecting(BluetoothDevice device);

    //断开设备时回调
    void onDeviceDisconnected(BluetoothDevice device);

    //正在断开设备时回调
    void onDeviceDisconnecting(BluetoothDevice device);
}
