package com.dradetix.android.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙设备搜索回调
 */
public interface DiscoveryCallback {

    /**
     * 新搜索到的设备
     */
    void onDevicesFound(List<BluetoothDevice> devices);

    /**
     * 移除的设备
     */
    void onDeviceRemoved(BluetoothDevice device);

    /**
     * 搜索结束
     */
    void onDiscoveryFinished();

}
