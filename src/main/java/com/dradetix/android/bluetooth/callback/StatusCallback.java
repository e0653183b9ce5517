/*
 * Listener told when a Bluetooth status changes, given as an int.
 */
package com.dradetix.android.bluetooth.callback;

/**
 * 蓝牙状态监听
 */
public interface StatusCallback {

    void onStatusChanged(int status);

}
