/*
 * Scans for, connects to and authorises a BLE device named in the app configuration, then listens
 * for its notifications and turns the received codes into audio playback actions. connectDevice
 * either reuses an already connected device with a configured name or starts a scan-and-connect
 * run, both of which end in scanCallback.onConnectSuccess. That method has the server authorise
 * the device, and on success openNotifyChannel subscribes dataCallback to a configured
 * characteristic. Each notification is turned into a command code and passed through
 * handleReceivedCommand. A disconnect that the app did not request starts a once-per-second retry
 * loop whose Disposable is kept in disposable. Status text goes to the single messageListener on
 * the main thread.
 */
package com.dradetix.android.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dradetix.android.app.exception.ServerCodeErrorException;
import com.dradetix.android.entity.AppCmdConfigBean;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.http.ServiceFactory;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.utils.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BleDeviceConnector {

    private static BleDeviceConnector instance;

    /**
     * True only after notifications are enabled, not merely after the GATT connection; it is
     * cleared on disconnect and on connect failure.
     */
    private boolean connected = false;

    /**
     * Holds the retry loop started in onDisConnected, so a later success or disconnect can stop it
     * before a new loop begins.
     */
    private Disposable disposable;

    /**
     * Set in openNotifyChannel and used to look up command configs by device name; it is cleared
     * only when the disconnected device is this same object.
     */
    private BleDevice connectedDevice;

    private BleNotifyCallback dataCallback;
    private BleScanAndConnectCallback scanCallback;

    private BleMessageListener messageListener;
    /**
     * Time of the last accepted command in milliseconds, used for the 200 ms filter in
     * handleReceivedCommand.
     */
    private long lastCommandTime = 0;

    private BleDeviceConnector() {
        dataCallback = new BleNotifyCallback() {
            @Override
            public void onNotifyFailure(BleException i) {
                // Failures after the channel is already up are not reported.
                if (!connected) {
                    postMessage("Ble通道异常,请点击重试");
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] bytes) {
                String received = ToastUtils.bytesToHex(bytes);
                if (!TextUtils.isEmpty(received) && received.length() >= 5) {
                    // Characters 4 and 5 of the hex text are the command code; for example, the
                    // text A55A0F00 gives 0F.
                    String command = received.substring(4, 6);
                    // "41" frames carry a longer payload that is decoded into the command
                    if ("41".equals(command)) {
                        if (received.length() >= 16) {
                            // Takes the 12 hex characters from position 4 to 16, including the 41
                            // itself, and converts them to text that replaces the command.
                            String version = received.substring(4, 16);
                            command = ToastUtils.hexToString(version);
                        }
                    }
                    Timber.d("接收到命令：%s", command);
                    handleReceivedCommand(command);
                }
            }

            @Override
            public void onNotifySuccess() {
                connected = true;
                postMessage("设备已连接.");
            }
        };

        scanCallback = new BleScanAndConnectCallback() {
            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Stops any retry loop as soon as a connection succeeds, so a pending tick does
                // not start another connect.
                if (disposable != null && !disposable.isDisposed()) disposable.dispose();

                // If no audio device is connected, the classic audio device is looked for before
                // BLE authorisation begins.
                if (!AudioDeviceManager.getInstance().isConnected()) {
                    AudioDeviceManager.getInstance().findAudioDevice();
                }

                postMessage("正在鉴权");
                // The device is authorised by the server before notifications are enabled; a false
                // result or an error disconnects it, so commands are handled only from authorised
                // devices.
                ServiceFactory.getAppConfigApi().bindBleDevice(bleDevice)
                        .subscribe(new ListObserver<Boolean>(null) {
                            @Override
                            protected void onResult(Boolean result) {
                                if (result) {
                                    postMessage("鉴权成功");
                                    openNotifyChannel(bleDevice, gatt);
                                } else {
                                    postMessage("鉴权失败");
                                    BleManager.getInstance().disconnect(bleDevice);
                                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                                    if (activity != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("提示");
                                        builder.setMessage("设备非法,即将断开连接。");
                                        // The button has no action; the device is already
                                        // disconnected before the dialog is shown.
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                String msg = "鉴权异常";
                                if (e instanceof ServerCodeErrorException) {
                                    // Only server-code errors add their message to the status
                                    // text; other errors show the generic text.
                                    msg = msg + ":" + e.getMessage();
                                }
                                postMessage(msg);
                                BleManager.getInstance().disconnect(bleDevice);
                            }
                        });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                postMessage("断开连接");
                connected = false;
                // The reference comparison clears connectedDevice only when the library passes
                // back the same object that was stored.
                if (connectedDevice == device) {
                    connectedDevice = null;
                }
                if (disposable != null && !disposable.isDisposed()) disposable.dispose();
                // A disconnect marked as active by the library starts no retry loop.
                if (isActiveDisConnected) {
                    return;
                }
                if (!BleManager.getInstance().isBlueEnable()) {
                    BleManager.getInstance().enableBluetooth();
                }
                // retry the connection every second
                Observable.intervalRange(0, 1000, 1, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ListObserver<Long>(null) {

                            @Override
                            protected void onResult(Long result) {
                                try {
                                    if (BleManager.getInstance().isBlueEnable()) {
                                        BleDeviceConnector.this.connectDevice();
                                    }
                                } catch (Exception e) {
                                    Timber.e(e);
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                disposable = d;
                            }
                        });
            }

            @Override
            public void onStartConnect() {
                postMessage("正在连接设备");
            }

            @Override
            //开始扫描
            public void onScanStarted(boolean success) {
                postMessage("扫描中...");
            }

            //扫描到设备
            @Override
            public void onScanning(BleDevice bleDevice) {
                postMessage(String.format("扫描中:%s", bleDevice == null ? "null" : bleDevice.getKey()));
            }

            //扫描结束
            @Override
            public void onScanFinished(BleDevice device) {
                postMessage(String.format("扫描结束:%s", device == null ? "未扫描到设备" : "扫描到设备,开始连接"));
                // Reports "connected" again if a scan ends while the device is still ready and
                // notifications are active.
                if (isDeviceReady() && connected) {
                    postMessage("设备已连接.");
                }
            }

            //连接错误
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                postMessage("连接失败,请点击重试");
                connected = false;
            }
        };
        // BleManager must be initialised before it is configured. The library reconnect count is
        // 0, so reconnection is done only by the retry loop in onDisConnected. Writes are split
        // into 20-byte chunks, connecting times out after 10 s and other operations after 5 s.
        BleManager.getInstance().init(ActivityTracker.getInstance().getApplication());
        BleManager manager = BleManager.getInstance();
        manager.enableLog(false);
        manager.setReConnectCount(0, 3000);
        manager.setSplitWriteNum(20);
        manager.setConnectOverTime(10000);
        manager.setOperateTimeout(5000);
    }

    public static BleDeviceConnector getInstance() {
        if (instance == null) {
            synchronized (BleDeviceConnector.class) {
                if (instance == null) {
                    instance = new BleDeviceConnector();
                }
            }
        }
        return instance;
    }

    private void dispatchAppCommand(String command) {
        List<AppCmdConfigBean> configs = ServiceFactory.getAppConfigApi().getCmdList();
        // Does nothing without configs or without a device recorded by openNotifyChannel.
        if (configs == null || configs.size() == 0 || connectedDevice == null) return;
        String devId = connectedDevice.getName();
        int index = -1;
        // only the first config that lists the connected device is used
        for (AppCmdConfigBean cfg : configs) {
            if (!cfg.getBle().contains(devId)) continue;
            List<String> commands = cfg.getCmd();
            for (int i = 0; i < commands.size(); i++) {
                if (commands.get(i).equals(command)) {
                    index = i;
                    break;
                }
            }
            if (-1 != index) {
                String album = cfg.getAlbum().get(index);
                AudioPlayerManager.getInstance().playAlbum(album);
            }
            break;
        }
    }

    private void postMessage(String msg) {
        // Delivers the text on the main thread, because callers include BLE and network callbacks;
        // if no listener is set, the message is dropped.
        Observable.just(msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListObserver<String>(null) {
                    @Override
                    protected void onResult(String result) {
                        if (messageListener != null) {
                            messageListener.onMessage(result);
                        }
                    }
                });
    }

    private void openNotifyChannel(final BleDevice bleDevice, BluetoothGatt gatt) {
        if (bleDevice == null || gatt == null) {
            return;
        }
        // The device is recorded before the service checks, so it stays set even when no usable
        // characteristic is found.
        connectedDevice = bleDevice;
        List<String> sUUIDs = new ArrayList<>();
        List<String> cUUIDs = new ArrayList<>();
        List<BluetoothGattService> services = gatt.getServices();
        // Builds two parallel lists, one entry per notify-capable characteristic of a primary
        // service, so the same index gives a characteristic and the service that owns it.
        for (BluetoothGattService service : services) {
            if (service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic c : characteristics) {
                    if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        sUUIDs.add(service.getUuid().toString());
                        cUUIDs.add(c.getUuid().toString());
                    }
                }
            }
        }

        if (sUUIDs.size() <= 0 || cUUIDs.size() <= 0) {
            return;
        }

        String notify = null;
        int index = -1;
        // Picks the first characteristic whose UUID is in the configured notify list, and the
        // service at the same index.
        for (int i = 0; i < cUUIDs.size(); i++) {
            if (ServiceFactory.getAppConfigApi().getBleNotifyServices().contains(cUUIDs.get(i))) {
                index = i;
                notify = cUUIDs.get(i);
                break;
            }
        }
        if (-1 == index) {
            postMessage("无法找到对应的服务,请点击重试");
            return;
        }

        String service = sUUIDs.get(index);
        BleManager.getInstance().notify(bleDevice, service, notify, dataCallback);
    }

    public void handleReceivedCommand(String command) {
        long time = System.currentTimeMillis();
        // ignore commands arriving within 200 ms of the previous one
        if (time - lastCommandTime < 200) return;
        lastCommandTime = time;
        // A code such as AA12 passes the remainder, 12, to playByCode. This check runs before
        // upper-casing, so a lowercase prefix goes on to the switch.
        if (command.startsWith("AA")) {
            command = command.substring(2);
            AudioPlayerManager.getInstance().playByCode(command);
            return;
        }
        // Codes 0B and 0C are accepted and do nothing; any other code not listed is looked up in
        // the app command config.
        switch (command.toUpperCase()) {
            case "01":
                AudioPlayerManager.getInstance().playType("ZXT");
                break;
            case "02":
                AudioPlayerManager.getInstance().playEmergency();
                break;
            case "03":
                AudioPlayerManager.getInstance().playType("QYT");
                break;
            case "04":
                AudioPlayerManager.getInstance().playType("YYT");
                break;
            case "0C":
                break;
            case "0B":
                break;
            case "0A":
                AudioPlayerManager.getInstance().getPlayer().toggle();
                break;
            case "0F":
                AudioPlayerManager.getInstance().pause();
                break;
            case "2F":
                AudioPlayerManager.getInstance().playWarning();
                break;
            default:
                dispatchAppCommand(command);
                break;
        }
    }

    public boolean isDeviceReady() {
        // Needs both a device recorded by openNotifyChannel and a live library connection to it.
        return connectedDevice != null && BleManager.getInstance().isConnected(connectedDevice);
    }

    public void setMessageListener(BleMessageListener listener) {
        messageListener = listener;
    }

    /**
     * May be called from the UI or from each retry tick. It checks the audio device first, turns
     * Bluetooth on if needed, and returns early only when the device is ready and notifications
     * are active.
     */
    public void connectDevice() {
        if (!AudioDeviceManager.getInstance().isConnected()) {
            AudioDeviceManager.getInstance().findAudioDevice();
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth();
        }
        if (isDeviceReady() && connected) {
            postMessage("设备已连接.");
            return;
        }
        List<String> bleNames = ServiceFactory.getAppConfigApi().getBleNames();
        String[] names = bleNames.toArray(new String[0]);
        List<BleDevice> connectedList = BleManager.getInstance().getAllConnectedDevice();
        // An already connected device with a configured name skips scanning: it is passed straight
        // to onConnectSuccess with status 0, so it is authorised again and its notify channel is
        // reopened.
        if (connectedList != null && connectedList.size() > 0) {
            for (BleDevice device : connectedList) {
                if (bleNames.contains(device.getName())) {
                    scanCallback.onConnectSuccess(device, BleManager.getInstance().getBluetoothGatt(device), 0);
                    return;
                }
            }
        }
        // A scan runs for up to 20 s and is filtered to the configured BLE names; the connection
        // result comes back through scanCallback.
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setScanTimeOut(20000);
        builder.setDeviceName(false, names);
        BleScanRuleConfig scanRuleConfig = builder.build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scanAndConnect(scanCallback);
    }

    public void clearMessageListener() {
        messageListener = null;
    }

    public interface BleMessageListener {
        void onMessage(String message);
    }

}
