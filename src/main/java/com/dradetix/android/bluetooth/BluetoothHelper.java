/*
 * Wraps the Android Bluetooth adapter for discovery, bonding and audio connections. init must run
 * first: it stores the application context, asks the adapter for the A2DP and headset proxies, and
 * registers one broadcast receiver. The proxies arrive later in profileListener, which stores them
 * in fields and, together with dispatchConnectedDevices, decides when the list of connected
 * devices reaches the connection listener. The receiver turns system broadcasts into calls on the
 * discovery, bond and connection listeners. connect and setPriority call profile methods through
 * reflection on the stored proxies.
 */
package com.dradetix.android.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dradetix.android.bluetooth.callback.BluetoothStateCallback;
import com.dradetix.android.bluetooth.callback.DeviceCallback;
import com.dradetix.android.bluetooth.callback.DiscoveryCallback;
import com.dradetix.android.bluetooth.callback.StatusCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothHelper {
    private BluetoothManager manager;
    private BluetoothAdapter adapter;
    /**
     * Profile proxies stay null until profileListener receives them and are set back to null when
     * a profile service disconnects; every use checks for null first.
     */
    private BluetoothA2dp a2dp;
    private BluetoothHeadset headset;
    private StatusCallback stateListener;
    private DiscoveryCallback discoveryListener;
    private DeviceCallback bondListener;
    private BluetoothStateCallback connectionListener;
    private Context context;
    private IntentFilter intentFilter;
    /**
     * Records that the connected-device list was asked for before both proxies were ready, so
     * profileListener can deliver it once they arrive.
     */
    private boolean connectRequested;
    /**
     * These two flags are cleared in init and set when a proxy arrives. A later disconnect does
     * not clear them; only the proxy field goes back to null.
     */
    private boolean a2dpConnected;
    private boolean headsetConnected;

    /**
     * Receives the proxies requested in init, one call per profile, in whichever order the system
     * delivers them.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.i("BluetoothHelper", "onServiceConnected profile=" + profile);
            if (profile == BluetoothProfile.A2DP) {
                a2dp = (BluetoothA2dp) proxy;
                a2dpConnected = true;
            } else if (profile == BluetoothProfile.HEADSET) {
                headset = (BluetoothHeadset) proxy;
                headsetConnected = true;
            }

            // The list is built only after both proxies have arrived. Otherwise a pending request
            // would report devices from just one profile.
            if (a2dpConnected && headsetConnected) {
                if (connectRequested && connectionListener != null) {
                    // Devices from both profiles go into a plain list, so a device connected on
                    // A2DP and on headset appears twice.
                    List<BluetoothDevice> devices = new ArrayList<>();
                    if (a2dp != null) {
                        List<BluetoothDevice> connectedDevices = a2dp.getConnectedDevices();
                        if (connectedDevices != null && connectedDevices.size() > 0) {
                            devices.addAll(connectedDevices);
                        }
                    }

                    if (headset != null) {
                        List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
                        if (connectedDevices != null && connectedDevices.size() > 0) {
                            devices.addAll(connectedDevices);
                        }
                    }

                    connectionListener.onConnectedDevices(devices);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.i("BluetoothHelper", "onServiceDisconnected profile=" + profile);

            // Only the proxy is dropped; the connected flag stays true, which is why list building
            // checks each proxy for null.
            if (profile == BluetoothProfile.A2DP) {
                a2dp = null;
            } else if (profile == BluetoothProfile.HEADSET) {
                headset = null;
            }
        }
    };

    /**
     * Handles every action added in buildIntentFilter. The first switch maps the action string to
     * a small event code, and the second switch acts on that code.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder builder;
            String action = intent.getAction();
            if (action == null) return;
            // Stays -1 for an action not listed below, and the second switch has no case for -1,
            // so such intents are ignored.
            int event = -1;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    event = 0;
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    event = 1;
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    event = 2;
                    break;

                case BluetoothDevice.ACTION_FOUND:
                    event = 3;
                    break;

                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    event = 4;
                    break;

                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    event = 5;
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    event = 6;
                    break;

                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    event = 7;
                    break;

                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    event = 8;
                    break;

                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    event = 9;
                    break;
            }
            switch (event) {
                case 0:
                    // Falls back to 0 if the intent carries no adapter state.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (stateListener != null) {
                        stateListener.onStatusChanged(state);
                    }
                    break;

                case 1:
                    Log.i("BluetoothHelper", "蓝牙开始搜索");
                    if (discoveryListener != null) {
                        discoveryListener.onDiscoveryStarted();
                    }
                    break;

                case 2:
                    Log.i("BluetoothHelper", "蓝牙扫描结束");
                    if (discoveryListener != null) {
                        // No device list is gathered here; found devices have already been
                        // reported one at a time through onDeviceFound.
                        discoveryListener.onDiscoveryFinished(null);
                    }
                    break;

                case 3:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (discoveryListener != null) {
                        discoveryListener.onDeviceFound(device);
                    }
                    break;

                case 4:
                    // The bond listener receives only the device. It must read getBondState
                    // itself, as the log line below does.
                    BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bondListener != null) {
                        bondListener.onDeviceEvent(bondDevice);
                    }
                    builder = new StringBuilder();
                    builder.append("设备配对状态改变：").append(bondDevice.getBondState());
                    Log.i("BluetoothHelper", builder.toString());
                    break;

                case 5:
                    BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    builder = new StringBuilder();
                    builder.append("设备建立连接：").append(connectedDevice.getBondState());
                    Log.i("BluetoothHelper", builder.toString());
                    break;

                case 6:
                    BluetoothDevice disconnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    break;

                case 7:
                    BluetoothDevice changedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                    Log.i("BluetoothHelper", "Adapter STATE: " + adapterState);
                    builder = new StringBuilder();
                    builder.append("BluetoothDevice: ").append(changedDevice.getName())
                            .append(", ").append(changedDevice.getAddress());
                    Log.i("BluetoothHelper", builder.toString());
                    break;

                case 8:
                    BluetoothDevice headsetDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Defaults to -1, which matches none of the state cases below, so an intent
                    // without a state produces no callback.
                    int headsetState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    Log.i("BluetoothHelper", "Headset STATE: " + intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0));
                    Log.i("BluetoothHelper", "BluetoothDevice: " + headsetDevice.getName()
                            + ", " + headsetDevice.getAddress());

                    switch (headsetState) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            if (connectionListener != null) {
                                connectionListener.onDeviceConnected(headsetDevice);
                            }
                            break;

                        case BluetoothHeadset.STATE_CONNECTING:
                            if (connectionListener != null) {
                                connectionListener.onDeviceConnecting(headsetDevice);
                            }
                            break;

                        case BluetoothHeadset.STATE_DISCONNECTED:
                            if (connectionListener != null) {
                                connectionListener.onDeviceDisconnected(headsetDevice);
                            }
                            break;

                        case BluetoothHeadset.STATE_DISCONNECTING:
                            if (connectionListener != null) {
                                connectionListener.onDeviceDisconnecting(headsetDevice);
                            }
                            break;
                    }
                    break;

                case 9:
                    BluetoothDevice a2dpDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    // BluetoothHeadset inherits these STATE_ constants from BluetoothProfile, so
                    // they also match the A2DP connection intent.
                    switch (a2dpState) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " connected");
                            if (connectionListener != null) {
                                connectionListener.onDeviceConnected(a2dpDevice);
                            }
                            break;

                        case BluetoothHeadset.STATE_CONNECTING:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " connecting");
                            if (connectionListener != null) {
                                connectionListener.onDeviceConnecting(a2dpDevice);
                            }
                            break;

                        case BluetoothHeadset.STATE_DISCONNECTED:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " disconnected");
                            if (connectionListener != null) {
                                connectionListener.onDeviceDisconnected(a2dpDevice);
                            }
                            break;

                        case BluetoothHeadset.STATE_DISCONNECTING:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " disconnecting");
                            if (connectionListener != null) {
                                connectionListener.onDeviceDisconnecting(a2dpDevice);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Also stores the filter in the field, and init treats a non-null field as a sign that the
     * receiver is already registered.
     */
    private IntentFilter buildIntentFilter() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

        return intentFilter;
    }

    /**
     * Sets the A2DP priority to 100 first, then calls the connect method that profileClass
     * declares on the given proxy. It returns true once invoke completes, whatever connect itself
     * returns. A null proxy makes invoke throw NullPointerException, which the catch turns into
     * false, like any reflection failure.
     */
    private boolean connectProfile(Class profileClass, BluetoothProfile service, BluetoothDevice device) {
        setPriority(device, 100);
        Method connect;
        try {
            // The profile's connect method is called through reflection
            connect = profileClass.getMethod("connect", BluetoothDevice.class);
            connect.setAccessible(true);
            connect.invoke(service, device);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Does nothing until the A2DP proxy has arrived. Any reflection failure is only printed, so
     * the connect attempt still goes ahead.
     */
    private void setPriority(BluetoothDevice device, int priority){
        if(a2dp == null) return;

        Method setPriority;
        try {
            // 设置A2DP优先级
            setPriority = BluetoothA2dp.class.getMethod("setPriority",BluetoothDevice.class, int.class);
            setPriority.setAccessible(true);
            setPriority.invoke(a2dp, device, priority);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBondListener(DeviceCallback bondListener) {
        this.bondListener = bondListener;
    }

    public void setConnectionListener(BluetoothStateCallback connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setDiscoveryListener(DiscoveryCallback discoveryListener) {
        this.discoveryListener = discoveryListener;
    }

    /**
     * Uses the application context, so the registered receiver is tied to the application and not
     * to the caller's component. Calling init again asks for the proxies again but does not
     * register the receiver a second time.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager.getAdapter();
        // Reset before the proxies are requested, because the requests are answered asynchronously
        // through profileListener.
        a2dpConnected = false;
        headsetConnected = false;
        this.adapter.getProfileProxy(this.context, profileListener, BluetoothProfile.A2DP);
        this.adapter.getProfileProxy(this.context, profileListener, BluetoothProfile.HEADSET);

        if (intentFilter == null) {
            this.context.registerReceiver(receiver, buildIntentFilter());
        }
    }

    /**
     * Returns false before init. A scan already running is cancelled first so that a fresh scan
     * starts, and the result is the adapter's own answer.
     */
    public boolean startDiscovery() {
        if (adapter == null) return false;

        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }

        return adapter.startDiscovery();
    }

    /**
     * Reports true when there is no adapter or no scan to cancel. Otherwise it returns the result
     * of cancelDiscovery.
     */
    public boolean stopDiscovery() {
        if (adapter != null && adapter.isDiscovering()) {
            return adapter.cancelDiscovery();
        }

        return true;
    }

    /**
     * A null device gives false. Otherwise it returns the result of createBond, and the outcome
     * arrives later as a bond-state broadcast.
     */
    public boolean createBond(BluetoothDevice device) {
        if (device == null) {
            return false;
        }

        return device.createBond();
    }

    // Both profiles are always tried; succeeds if either one connects
    public boolean connect(BluetoothDevice device) {
        // Every branch, the default included, does the same two attempts, so the major device
        // class does not change the outcome.
        final int deviceClass = device.getBluetoothClass().getMajorDeviceClass();
        switch (deviceClass) {
            case BluetoothClass.Device.Major.AUDIO_VIDEO: {
                // The headset result is stored first so the A2DP attempt always runs. Writing the
                // headset call on the left of || would skip A2DP whenever the headset call
                // succeeds.
                boolean headsetResult = connectProfile(BluetoothHeadset.class, headset, device);
                return connectProfile(BluetoothA2dp.class, a2dp, device) || headsetResult;
            }

            case BluetoothClass.Device.Major.PHONE: {
                boolean headsetResult = connectProfile(BluetoothHeadset.class, headset, device);
                return connectProfile(BluetoothA2dp.class, a2dp, device) || headsetResult;
            }


            case BluetoothClass.Device.Major.MISC: {
                boolean headsetResult = connectProfile(BluetoothHeadset.class, headset, device);
                return connectProfile(BluetoothA2dp.class, a2dp, device) || headsetResult;
            }

            default: {
                boolean headsetResult = connectProfile(BluetoothHeadset.class, headset, device);
                return connectProfile(BluetoothA2dp.class, a2dp, device) || headsetResult;
            }

        }
    }

    /**
     * If both proxies are ready, it sends the list to the connection listener at once and clears
     * the request. If not, the flag stays set and profileListener sends the list once both proxies
     * have arrived. Nothing is delivered if no connection listener is set.
     */
    public void dispatchConnectedDevices() {
        connectRequested = true;
        if (a2dpConnected && headsetConnected) {
            List<BluetoothDevice> devices = new ArrayList<>();
            if (a2dp != null) {
                List<BluetoothDevice> connectedDevices = a2dp.getConnectedDevices();
                if (connectedDevices != null && connectedDevices.size() > 0) {
                    devices.addAll(connectedDevices);
                }
            }

            if (headset != null) {
                List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
                if (connectedDevices != null && connectedDevices.size() > 0) {
                    devices.addAll(connectedDevices);
                }
            }

            if (connectionListener != null) {
                connectionListener.onConnectedDevices(devices);
            }
            connectRequested = false;
        }
    }

    /**
     * Returns null before init, not an empty set.
     */
    public Set<BluetoothDevice> getBondedDevices() {
        return adapter == null ? null : adapter.getBondedDevices();
    }

}
