/*
 * Polls the A2DP (media audio) connection state once a second and emits, through a single-value
 * Observable on the main thread, whether a device got connected within the given number of
 * seconds.
 */
package com.dradetix.android.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 检查手机是否已连上蓝牙音频设备
 */
public class DeviceConnectChecker {

    /**
     * 每秒检查一次：连上即发出true，seconds秒后仍未连上发出false
     */
    public static Observable<Boolean> check(int seconds) {
        // Ticks run 0..seconds, the first at once; the filter passes the first connected tick or
        // the last one, take(1) stops polling, and map reads the state again. With seconds=3 and
        // nothing connected, tick 3 passes and false is emitted.
        return Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .filter(tick -> isConnected() || tick == seconds)
                .take(1)
                .map(tick -> isConnected())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * False with no adapter or with Bluetooth off.
     */
    private static boolean isConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
    }
}
