/*
 * Runs a one-shot BLE Wi-Fi provisioning flow through BleManager. start() stores the listener and
 * optional credentials, startScan() collects advertised devices, and the first device whose name
 * matches a known prefix is connected. A matching service is then chosen, and notifications are
 * enabled on its notify characteristics. Once a subscription succeeds, the credentials (or a
 * device-info request) are written to each matching write characteristic. Replies arrive as
 * notifications and are reassembled into frames in receivedData, then decoded to JSON. Every step
 * reports progress as text through notifyStatus to the single StatusListener, and release()
 * destroys BleManager and clears the shared state.
 */
package com.dradetix.android.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dradetix.baseproject.base.ActivityTracker;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ellelia.netconfig.ConfigService;
import com.ellelia.netconfig.util.PacketCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Wi-Fi 配网蓝牙工具类，调用start()启动扫描，扫描过程会通知回调的状态，
 * 扫描到指定设备后会停止扫描，扫描结束后自动连接第一个指定设备并配置Wi-Fi；
 * 没有Wi-Fi名称或密码时只向设备发送获取设备信息指令
 *
 * 1. 扫描蓝牙名称前缀为"YD_BLE""YD-BLE""Cat1 Bt(BLE)"的蓝牙设备
 * 2. 服务uuid：0000AE00-0000-1000-8000-00805F9B34FB、0000AE80-0000-1000-8000-00805F9B34FB、B75C49D2-04A3-4071-A0B5-35853EB08307
 * 3. 开启通知的特征以0000AE02、0000AE82、B85C49D2开头，写入数据的特征以0000AE01、0000AE81、BA5C49D2开头
 */
public class WifiProvisioner {

    /**
     * Single shared instance, so the buffer, credentials and listener below are shared by every
     * caller.
     */
    private static WifiProvisioner instance;
    /**
     * Each entry is the device name (or a placeholder when the name is null), a newline, then the
     * MAC address; onScanFinished relies on the MAC being the final 17 characters.
     */
    private List<String> scannedDevices = new ArrayList<>();
    private boolean scanFinished;//扫描是否结束
    /**
     * Credentials for the write step; when either is empty, writeConfig sends a device-info
     * request instead.
     */
    private String ssid,password;
    private BluetoothGatt gatt;
    /**
     * UUID of the service chosen in onConnectSuccess, reused as the service for every later write.
     */
    private UUID serviceUuid;
    private StatusListener listener;

    /**
     * Holds notified bytes that do not yet form a full frame; null until the first notification
     * and again after release().
     */
    private byte[] receivedData = null;

    /**
     * Created lazily on first call; the second null check inside the lock keeps two threads that
     * both saw null from each constructing one.
     */
    public static WifiProvisioner getInstance() {
        if (instance == null) {
            synchronized (WifiProvisioner.class) {
                if (instance == null) {
                    instance = new WifiProvisioner();
                }
            }
        }
        return instance;
    }

    /**
     * 开始扫描蓝牙：蓝牙未开启时会尝试开启
     */
    private void startScan() {
        // init and the settings below run on every scan, which also re-initializes BleManager
        // after release() has destroyed it: up to 3 reconnects 3000 ms apart, writes split into
        // 20-byte packets, a 10000 ms connect timeout and a 5000 ms operation timeout.
        BleManager.getInstance().init(ActivityTracker.getInstance().getApplication());
        BleManager.getInstance().enableLog(true);
        BleManager.getInstance().setReConnectCount(3, 3000);
        BleManager.getInstance().setSplitWriteNum(20);
        BleManager.getInstance().setConnectOverTime(10000);
        BleManager.getInstance().setOperateTimeout(5000);

        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth();
        }

        BleScanRuleConfig.Builder scanRuleConfigBuilder = new BleScanRuleConfig.Builder();
        // The scan ends by itself after 20000 ms unless a target device cuts it short, and
        // onScanFinished then works from whatever was collected.
        scanRuleConfigBuilder.setScanTimeOut(20000);
        BleScanRuleConfig config = scanRuleConfigBuilder.build();
        BleManager.getInstance().initScanRule(config);

        // Cleared so that devices from an earlier run cannot be picked in onScanFinished.
        scannedDevices.clear();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                notifyStatus("开始扫描设备");
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Timber.e("扫描到设备：%s--%s--%s", bleDevice.getName(), bleDevice.getName(), bleDevice.getMac());
                String devName = bleDevice.getName() == null ? "未知设备" : bleDevice.getName();
                String mes = devName + "\n" + bleDevice.getMac();
                // Every device seen is recorded, target or not; the list is filtered again when
                // the scan ends.
                scannedDevices.add(mes);

                //如果扫描到指定Wi-Fi设备就停止扫描，扫描结束后连接设备
                if (isTargetDevice(mes)) {
                    stopScan();
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> list) {
                notifyStatus("蓝牙扫描结束");
                scanFinished = true;
                List<String> validList = new ArrayList<>();
                for (String info : scannedDevices) {
                    //扫描到了设备
                    if (isTargetDevice(info)) {
                        validList.add(info);
                    }
                }
                if (validList.size() == 0) {
                    //没有扫描到指定Wi-Fi设备则提示“无设备”
                    notifyStatus("未找到设备");
                } else {
                    // Entries are in arrival order, so if more than one target arrived before the
                    // scan stopped, the earliest is used.
                    String first = validList.get(0);
                    // Takes the last 17 characters, the MAC text after the newline; for example
                    // "YD_BLE01\nAA:BB:CC:DD:EE:FF" gives "AA:BB:CC:DD:EE:FF".
                    String address = first.substring(first.length() - 17);
                    connect(address);
                }
            }
        });
    }

    private void stopScan() {
        BleManager.getInstance().cancelScan();
    }


    private boolean isTargetDevice(String name) {
        return !TextUtils.isEmpty(name) &&
                ((name.startsWith("YD_BLE") || name.startsWith("YD-BLE") || name.startsWith("Cat1 Bt(BLE)")));
    }

    /**
     * 向设备连接：连接成功后解析所有服务列表，找到需要启用通知的指定服务
     */
    private void connect(String address){
        // Failure and disconnect only report a status here; any retry comes from the reconnect
        // count set in startScan.
        BleManager.getInstance().connect(address, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                notifyStatus("开始连接设备："+address);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                notifyStatus("设备连接失败");
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                notifyStatus("设备连接成功："+device.getMac());
                gatt.getServices();
                WifiProvisioner.this.gatt = BleManager.getInstance().getBluetoothGatt(device);
                List<BluetoothGattService> serviceList =  gatt.getServices();
                BluetoothGattService service = null;
                // Services are checked in the order the GATT server lists them, and the first
                // match wins; UUIDs are upper-cased because the fixed strings in isServiceUuid are
                // upper case.
                for(BluetoothGattService s : serviceList){
                    String serUuid= s.getUuid().toString().toUpperCase();
                    // Only primary services with a known UUID are picked.
                    if(s.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY
                            && isServiceUuid(serUuid)){
                        service = s;
                        break;
                    }
                }
                // With no known service, the first listed service is used, and its characteristics
                // are still filtered by prefix below.
                if(service == null){
                    service = serviceList.get(0);
                }

                // Stored in the field so writeConfig, called later from the notify callback,
                // writes to this same service.
                serviceUuid = service.getUuid();
                List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                for(BluetoothGattCharacteristic c:characteristicList){
                    String uuid = c.getUuid().toString().toUpperCase();
                    // !isOtherUuid keeps only characteristics whose UUID begins with one of the
                    // recognised prefixes, so each matching notify characteristic gets its own
                    // subscription.
                    if(!isOtherUuid(uuid)){
                        // Notification is enabled on the characteristics matched by isNotifyUuid
                        // (0000AE02, 0000AE82, B85C49D2).
                        if(isNotifyUuid(uuid)){
                            // The whole characteristic list is passed on so that, once this
                            // subscription succeeds, the write characteristics of the same service
                            // can be found.
                            enableNotify(device, serviceUuid.toString(),c.getUuid().toString(),characteristicList);
                        }
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                notifyStatus("连接中断");
            }
        });
    }

    //是否是服务uuid
    private boolean isServiceUuid(String s) {
        // Compared with equals, so the input must be the full upper-case UUID string.
        return s.equals("0000AE00-0000-1000-8000-00805F9B34FB") ||
                s.equals("0000AE80-0000-1000-8000-00805F9B34FB") ||
                s.equals("B75C49D2-04A3-4071-A0B5-35853EB08307");
    }

    /**
     * Prefix test on the UUID string, which callers upper-case first.
     */
    private boolean isWriteUuid(String uuid) {
        return uuid.startsWith("0000AE01") || uuid.startsWith("0000AE81")
                || uuid.startsWith("BA5C49D2");
    }

    private boolean isNotifyUuid(String uuid) {
        return uuid.startsWith("0000AE02") || uuid.startsWith("0000AE82")
                || uuid.startsWith("B85C49D2");
    }

    /**
     * Returns true when the UUID starts with none of the listed prefixes, so callers negate it to
     * mean a recognised characteristic; every write and notify prefix is in this list.
     */
    private boolean isOtherUuid(String uuid) {
        return !(uuid.startsWith("0000AE01")
                || uuid.startsWith("0000AE02") || uuid.startsWith("0000AE03")
                || uuid.startsWith("0000AE04") || uuid.startsWith("0000AE05")
                || uuid.startsWith("0000AE10") || uuid.startsWith("0000AE81")
                || uuid.startsWith("0000AE82") || uuid.startsWith("0000AE83")
                || uuid.startsWith("0000AE84") || uuid.startsWith("0000AE85")
                || uuid.startsWith("6E40") || uuid.startsWith("B85C49D2")
                || uuid.startsWith("BA5C49D2") || uuid.startsWith("B95C49D2"));
    }

    /**
     * 开启通知及自动写入数据
     */
    private void enableNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, List<BluetoothGattCharacteristic> characteristicList){

        BleManager.getInstance().notify(bleDevice, serviceUuid,
                characteristicUuid,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Timber.d("设备返回：%s", new String(data));
                        // A notification may carry only part of a frame, so its data is appended
                        // to whatever was left over from earlier notifications.
                        if (receivedData == null) {
                            receivedData = data;
                        } else {
                            receivedData = PacketCodec.concat(receivedData, data);
                        }
                        //去除包头之前的无效数据
                        while (receivedData.length >= 2) {
                            if (receivedData[0] != ConfigService.getInstance().getFirstHeaderByte()
                                    || receivedData[1] != ConfigService.getInstance().getSecondHeaderByte()) {
                                receivedData = Arrays.copyOfRange(receivedData, 1, receivedData.length);
                                continue;
                            }
                            break;
                        }

                        // A frame is two header bytes, a two-byte big-endian payload length (each
                        // byte masked with 0xFF to read it unsigned), the payload, then 3 more
                        // bytes. For example, length bytes 0x00 and 0x1E give a 30-byte payload
                        // and a 37-byte frame; with fewer than 37 bytes buffered, nothing is
                        // decoded yet. Only one frame is decoded per notification.
                        if (receivedData.length > 6) {
                            int dataLength = (receivedData[2] & 0xFF) * 256 + (receivedData[3] & 0xFF);
                            int length = dataLength + 4 + 3;
                            if (receivedData.length >= length) {
                                // Bytes beyond the first frame stay in the buffer for the next
                                // notification.
                                byte[] temp = new byte[length];
                                System.arraycopy(receivedData, 0, temp, 0, length);
                                receivedData = Arrays.copyOfRange(receivedData, length, receivedData.length);

                                // The decoded text is parsed as JSON; a parse error is printed and
                                // the frame is dropped without a status.
                                String resultStr = PacketCodec.decode(temp);
                                Timber.e("config result json str：%s", resultStr);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultStr);

                                    //Wi-Fi热点配置响应
                                    if (jsonObject.opt("status") != null) {
                                        // Only status 1 produces a success message; any other
                                        // status value reports nothing.
                                        if (jsonObject.getInt("status") == 1) {
                                            notifyStatus("配置成功");
                                        }
                                    } else if (jsonObject.opt("deviceInfo") != null) {
                                        //设备信息
                                        JSONObject device = jsonObject.getJSONObject("deviceInfo");
                                        // getString throws JSONException when deviceId is absent,
                                        // which falls to the catch below and reports nothing.
                                        String deviceId = device.getString("deviceId");
                                        //本设备ID
                                        if (!TextUtils.isEmpty(deviceId)) {
                                            notifyStatus("获取设备id成功:"+deviceId);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Posted after every notification, whether or not a frame was completed,
                        // so it follows any success message.
                        notifyStatus("请稍后...");
                    }

                    @Override
                    public void onNotifySuccess() {
                        notifyStatus("打开通知成功");
                        // Runs on each successful subscription, so with more than one notify
                        // characteristic, the config is written once per subscription to every
                        // write characteristic.
                        for(BluetoothGattCharacteristic c:characteristicList){
                            String uuid = c.getUuid().toString().toUpperCase();
                            if(!isOtherUuid(uuid)){
                                if(isWriteUuid(uuid)){
                                    Timber.e("sendData====");
                                    writeConfig(bleDevice,c.getUuid());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 写入配置项
     */
    private void writeConfig(BleDevice bleDevice, UUID characteristicUuid) {
        //无Wi-Fi配置信息时获取设备信息
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            // Sent when either credential is empty, asking the device for its info; the reply is
            // handled as a deviceInfo notification.
            String cmd = "{\"action\":\"scanDevice\"}";
            byte[] bytes = PacketCodec.encode(cmd);
            BleManager.getInstance().write(bleDevice, serviceUuid.toString()
                    , characteristicUuid.toString(),
                    bytes, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            notifyStatus("获取设备信息指令发送成功");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            notifyStatus("获取设备信息指令发送失败:" + exception.getDescription());
                        }
                    });
            return;
        }else {

            // The payload is JSON with keys ssid and pass, framed by PacketCodec.encode before
            // writing; the reply is handled as a status notification.
            JSONObject object = new JSONObject();
            try {
                object.put("ssid", ssid);
                object.put("pass", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            byte[] bytes = PacketCodec.encode(object.toString());
            BleManager.getInstance().write(bleDevice, serviceUuid.toString()
                    , characteristicUuid.toString(),
                    bytes, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            notifyStatus("写入成功");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            notifyStatus("写入失败：" + exception.getDescription());
                        }
                    });
        }
    }

    /**
     * Scans without setting credentials, so ssid and password keep any values from an earlier
     * start until release() clears them.
     */
    public void start(StatusListener listener) {
        this.listener = listener;
        startScan();
    }

    /**根据Wi-Fi和密码配置设备*/
    public void start(String ssid, String password, StatusListener listener) {
        // Stored before scanning because the asynchronous callbacks read the listener and
        // credentials from the fields.
        this.listener = listener;
        this.ssid = ssid;
        this.password = password;
        startScan();
    }

    /**
     * Cancels any scan, destroys BleManager, then clears credentials, listener and buffer, so
     * later status messages are dropped; the next start() re-initializes BleManager in startScan.
     */
    public void release() {
        try {
            stopScan();
            BleManager.getInstance().destroy();
            ssid = null;
            password = null;
            listener = null;
            receivedData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A status is dropped silently when no listener is set.
     */
    private void notifyStatus(String s) {
        if (listener != null) {
            listener.onStatus(s);
        }
    }

    //扫描状态监听器
    public interface StatusListener {
        void onStatus(String status);
    }

}
