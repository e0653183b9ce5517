/*
 * Finds and connects a classic Bluetooth audio device that counts only when its major class is
 * audio/video and its name is in the configured Bluetooth name list. A call to findAudioDevice
 * asks the helper to report connected devices, which arrive in onConnectedDevices. If none of them
 * qualifies, discovery starts. The first qualifying device found stops discovery and is either
 * connected directly or bonded. The connected flag is updated by the connection callbacks and read
 * through isConnected.
 */
package com.dradetix.android.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.bluetooth.callback.BluetoothStateCallback;
import com.dradetix.android.bluetooth.callback.DeviceCallback;
import com.dradetix.android.bluetooth.callback.DiscoveryCallback;
import com.dradetix.android.http.ServiceFactory;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.utils.ToastUtils;

import timber.log.Timber;

import java.util.List;

public class AudioDeviceManager {

    private static AudioDeviceManager instance;

    private BluetoothHelper controller;

    /**
     * Set to true by either connect callback for a qualifying device and cleared only in
     * onDeviceDisconnected.
     */
    private boolean connected = false;

    private DiscoveryCallback scanListener = new DiscoveryCallback() {
        @Override
        public void onDiscoveryFinished(List<BluetoothDevice> devices) {

        }

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            // Discovery stops at the first qualifying device, so one scan handles at most one
            // device.
            if (isAudioDevice(device)) {
                Timber.d("结束扫描:%d", System.currentTimeMillis());
                controller.stopDiscovery();

                // connect directly if a bonded device has the same name, otherwise bond first
                boolean connect = false;
                String deviceName = device.getName();
                String bondedName;
                // Connects only when a bonded device has the same non-empty name; for example, a
                // found device and a bonded device both named with the same configured name lead
                // to connect, while an unnamed device always falls through to createBond.
                for (BluetoothDevice bondedDevice : controller.getBondedDevices()) {
                    bondedName = bondedDevice.getName();
                    if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(bondedName) && deviceName.equals(bondedName)) {
                        connect = controller.connect(device);
                        break;
                    }
                }
                // Covers both the case with no bonded name match and the case where connect
                // returned false.
                if (!connect) {
                    controller.createBond(device);
                }
            }
        }

        @Override
        public void onDiscoveryStarted() {

        }
    };

    private BluetoothStateCallback connectListener = new BluetoothStateCallback() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            if (isAudioDevice(device)) {
                connected = true;
                ToastUtils.showToast("音频设备已连接");
                BluetoothUtils.onAudioDeviceConnected();
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            // A disconnect is reported only if a connection was recorded earlier, so disconnects
            // seen before any connect produce no toast.
            if (connected) {
                if (isAudioDevice(device)) {
                    connected = false;
                    ToastUtils.showToast("音频设备已断开连接");
                }
            }
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {

        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {

        }

        @Override
        public void onConnectedDevices(List<BluetoothDevice> devices) {
            for (BluetoothDevice device : devices) {
                if (isAudioDevice(device)) {
                    connected = true;
                    BluetoothUtils.onAudioDeviceConnected();
                    break;
                }
            }
            // The check reads the flag after the loop, so discovery is skipped when the flag was
            // already true from an earlier event, even if the list holds no audio device.
            if (!connected) {
                Timber.d("开始扫描:%d", System.currentTimeMillis());
                controller.startDiscovery();
            }
        }
    };

    private DeviceCallback deviceListener = new DeviceCallback() {
        @Override
        public void onDeviceEvent(BluetoothDevice device) {

        }
    };

    /**
     * The three listeners are registered once, here; the helper is initialised with the
     * application context so that it outlives any activity.
     */
    private AudioDeviceManager() {
        controller = new BluetoothHelper();
        controller.init(ActivityTracker.getInstance().getApplication());
        controller.setDiscoveryListener(scanListener);
        controller.setConnectionListener(connectListener);
        controller.setBondListener(deviceListener);
    }

    private void requestConnectedDevices() {
        controller.dispatchConnectedDevices();
    }

    public static AudioDeviceManager getInstance() {
        if (instance == null) {
            synchronized (AudioDeviceManager.class) {
                if (instance == null) {
                    instance = new AudioDeviceManager();
                }
            }
        }
        return instance;
    }

    private boolean isAudioDevice(BluetoothDevice device) {
        List<String> audioNames = ServiceFactory.getAppConfigApi().getBluetoothNames();
        // Both conditions must hold: an audio/video device whose name is not in the list is
        // rejected, and name.equals returns false for a device with no name.
        boolean isAudio = device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO;
        boolean match = false;
        for (String name : audioNames) {
            match = name.equals(device.getName());
            if (match) {
                break;
            }
        }
        return isAudio && match;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The result is asynchronous and arrives through connectListener.onConnectedDevices.
     */
    public void findAudioDevice() {
        requestConnectedDevices();
    }

}
