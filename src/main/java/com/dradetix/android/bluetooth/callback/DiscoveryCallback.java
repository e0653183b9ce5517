package com.dradetix.android.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙设备搜索回调
 */
public interface DiscoveryCallback {

    /**
     * 搜索结束
     */
    void onDiscoveryFinished(List<BluetoothDevice> devices);

    /**
     * 新搜索到的设备
     */
    void onDeviceFound(BluetoothDevice device);

    /**
     * 开始搜索
     */
    void onDiscoveryStarted();

}
