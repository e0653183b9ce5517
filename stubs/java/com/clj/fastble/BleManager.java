// Stand-in for FastBle (com.clj.fastble, not served), the Bluetooth LE library: scanning, connecting, notifications
// and split writes on Android's own android.bluetooth API, with only the members this app calls. Every callback
// runs on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scan and Connection subclass the platform's callback classes and share the manager's handler and
 * settings. The connections map, keyed by MAC address, holds one Connection per device until that
 * link finally fails, disconnects or is destroyed, and a new connect to the same address closes
 * the old one first.
 */
public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Application context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Scan scan;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        if (context == null && app != null) {
            context = app;
            adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** A failed connect is tried again count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(final BleScanCallback callback) {
        new Scan() {
            @Override
            void onStarted(boolean success) {
                callback.onScanStarted(success);
            }

            @Override
            void onFound(BleDevice device) {
                callback.onScanning(device);
            }

            @Override
            void onFinished(List<BleDevice> found) {
                callback.onScanFinished(found);
            }
        }.start();
    }

    /** Scans until the first device the rule lets through, then connects to it. */
    public void scanAndConnect(final BleScanAndConnectCallback callback) {
        new Scan() {
            @Override
            void onStarted(boolean success) {
                callback.onScanStarted(success);
            }

            @Override
            void onFound(BleDevice device) {
                callback.onScanning(device);
                finish();
            }

            @Override
            void onFinished(List<BleDevice> found) {
                BleDevice first = found.isEmpty() ? null : found.get(0);
                callback.onScanFinished(first);
                if (first != null) {
                    connect(first, callback);
                }
            }
        }.start();
    }

    /** Stops the running scan; its onScanFinished still comes. */
    public void cancelScan() {
        if (scan != null) {
            scan.finish();
        }
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(new BleDevice(adapter.getRemoteDevice(mac)), callback);
    }

    private void connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        Connection old = connections.remove(device.getMac());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(device, callback);
        connections.put(device.getMac(), connection);
        connection.open();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = connections.get(device.getMac());
        return connection == null ? null : connection.gatt;
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onNotifyFailure(new BleException("characteristic not found: " + characteristicUuid));
            return;
        }
        connection.enableNotify(characteristic, callback);
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException("characteristic not found: " + characteristicUuid));
            return;
        }
        connection.write(characteristic, data, callback);
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                devices.add(connection.device);
            }
        }
        return devices;
    }

    public boolean isConnected(BleDevice device) {
        Connection connection = connections.get(device.getMac());
        return connection != null && connection.connected;
    }

    public void disconnect(BleDevice device) {
        Connection connection = connections.get(device.getMac());
        if (connection != null && connection.gatt != null) {
            connection.active = true;
            connection.gatt.disconnect();
        }
    }

    /** Stops the scan and drops every link without telling their callbacks. */
    public void destroy() {
        cancelScan();
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
    }

    private void log(String message) {
        if (log) {
            Log.d("FastBle", message);
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Only the rule's device names filter a scan here; FastBle's rule can also match service UUIDs
     * and a MAC address, which this stub never checks.
     */
    private boolean accepted(BluetoothDevice device) {
        String[] names = scanRule.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        String name = device.getName();
        for (String wanted : names) {
            if (name != null && (scanRule.isFuzzy() ? name.contains(wanted) : name.equals(wanted))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One scan at a time (another is refused while it runs): found devices once each, until the rule's timeout or
     * finish().
     */
    private abstract class Scan extends ScanCallback implements Runnable {
        private final List<BleDevice> found = new ArrayList<>();
        private BluetoothLeScanner scanner;

        abstract void onStarted(boolean success);

        abstract void onFound(BleDevice device);

        abstract void onFinished(List<BleDevice> found);

        void start() {
            if (scan != null) {
                onStarted(false);
                return;
            }
            scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            try {
                scanner.startScan(this);
            } catch (RuntimeException e) {
                log("scan not started: " + e);
                onStarted(false);
                return;
            }
            scan = this;
            // A scan timeout of zero or less ends the scan at once here, whereas FastBle treats it
            // as no time limit and scans until cancelScan.
            handler.postDelayed(this, scanRule.getScanTimeOut());
            onStarted(true);
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(() -> {
                BluetoothDevice device = result.getDevice();
                if (scan != this || !accepted(device)) {
                    return;
                }
                for (BleDevice known : found) {
                    if (known.getMac().equals(device.getAddress())) {
                        return;
                    }
                }
                BleDevice bleDevice = new BleDevice(device);
                found.add(bleDevice);
                log("found " + bleDevice.getKey());
                onFound(bleDevice);
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            onMain(this::finish);
        }

        @Override
        public void run() {
            finish();
        }

        void finish() {
            if (scan != this) {
                return;
            }
            scan = null;
            handler.removeCallbacks(this);
            try {
                scanner.stopScan(this);
            } catch (RuntimeException e) {
                log("scan not stopped: " + e);
            }
            onFinished(new ArrayList<>(found));
        }
    }

    /** One GATT link: connect (with timeout and retries), service discovery, notifications, split writes. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifying = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        boolean closed;
        int attempts;
        Runnable pending;
        BleNotifyCallback notifyStarting;
        Write writing;
        final Runnable connectTimeout = () -> {
            if (gatt != null) {
                gatt.close();
            }
            failed(new BleException("connect timeout"));
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            attempts++;
            handler.postDelayed(connectTimeout, connectOverTime);
            try {
                // autoConnect is always false here; FastBle passes the scan rule's autoConnect
                // setting to connectGatt.
                gatt = device.getDevice().connectGatt(context, false, this);
            } catch (RuntimeException e) {
                handler.removeCallbacks(connectTimeout);
                failed(new BleException("connect refused: " + e));
            }
        }

        void failed(BleException exception) {
            handler.removeCallbacks(connectTimeout);
            if (closed) {
                return;
            }
            if (attempts <= reConnectCount) {
                log("reconnect " + device.getMac() + " after " + exception.getDescription());
                handler.postDelayed(this::open, reConnectInterval);
                return;
            }
            closed = true;
            connections.remove(device.getMac());
            callback.onConnectFail(device, exception);
        }

        void close() {
            closed = true;
            handler.removeCallbacks(connectTimeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void enableNotify(BluetoothGattCharacteristic characteristic, BleNotifyCallback notifyCallback) {
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                notifyCallback.onNotifyFailure(new BleException("notification refused"));
                return;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            // A characteristic without the client configuration descriptor counts as notifying
            // here, whereas FastBle reports onNotifyFailure for it.
            if (descriptor == null) {
                notifying.put(characteristic.getUuid(), notifyCallback);
                notifyCallback.onNotifySuccess();
                return;
            }
            notifyStarting = notifyCallback;
            timeout(() -> {
                notifyStarting = null;
                notifyCallback.onNotifyFailure(new BleException("notify timeout"));
            });
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(descriptor)) {
                done();
                notifyStarting = null;
                notifyCallback.onNotifyFailure(new BleException("descriptor write refused"));
            }
        }

        void write(BluetoothGattCharacteristic characteristic, byte[] data, BleWriteCallback writeCallback) {
            List<byte[]> chunks = new ArrayList<>();
            for (int i = 0; i < data.length; i += splitWriteNum) {
                chunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + splitWriteNum)));
            }
            writing = new Write(characteristic, chunks, writeCallback);
            writing.next();
        }

        void timeout(Runnable onTimeout) {
            done();
            pending = onTimeout;
            handler.postDelayed(onTimeout, operateTimeout);
        }

        void done() {
            if (pending != null) {
                handler.removeCallbacks(pending);
                pending = null;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            onMain(() -> {
                if (closed) {
                    return;
                }
                this.gatt = gatt;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!gatt.discoverServices()) {
                        gatt.close();
                        failed(new BleException("service discovery refused"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    if (connected) {
                        connected = false;
                        closed = true;
                        connections.remove(device.getMac());
                        callback.onDisConnected(active, device, gatt, status);
                    } else {
                        failed(new BleException("connect failed, gatt status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            onMain(() -> {
                if (closed || connected) {
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    log("connected " + device.getKey());
                    callback.onConnectSuccess(device, gatt, status);
                } else {
                    gatt.disconnect();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            onMain(() -> {
                BleNotifyCallback notifyCallback = notifyStarting;
                if (notifyCallback == null) {
                    return;
                }
                done();
                notifyStarting = null;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notifying.put(descriptor.getCharacteristic().getUuid(), notifyCallback);
                    notifyCallback.onNotifySuccess();
                } else {
                    notifyCallback.onNotifyFailure(new BleException("descriptor write failed, gatt status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onMain(() -> {
                if (writing != null) {
                    writing.written(status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            onMain(() -> {
                BleNotifyCallback notifyCallback = notifying.get(characteristic.getUuid());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }

        /** Writes the chunks one after the other, each after the device acknowledged the one before. */
        private class Write {
            final BluetoothGattCharacteristic characteristic;
            final List<byte[]> chunks;
            final BleWriteCallback writeCallback;
            int sent;

            Write(BluetoothGattCharacteristic characteristic, List<byte[]> chunks, BleWriteCallback writeCallback) {
                this.characteristic = characteristic;
                this.chunks = chunks;
                this.writeCallback = writeCallback;
            }

            void next() {
                timeout(() -> fail(new BleException("write timeout")));
                characteristic.setValue(chunks.get(sent));
                if (!gatt.writeCharacteristic(characteristic)) {
                    fail(new BleException("write refused"));
                }
            }

            void written(int status) {
                done();
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(new BleException("write failed, gatt status " + status));
                    return;
                }
                byte[] chunk = chunks.get(sent++);
                boolean last = sent == chunks.size();
                if (last) {
                    writing = null;
                }
                writeCallback.onWriteSuccess(sent, chunks.size(), chunk);
                if (!last) {
                    next();
                }
            }

            void fail(BleException exception) {
                done();
                writing = null;
                writeCallback.onWriteFailure(exception);
            }
        }
    }
}
