/*
 * Scans for BLE devices, lists each by name and MAC, and on a tap connects to that device and
 * sends it the Wi-Fi SSID and password taken from the launching intent. After connecting it picks
 * a GATT service, enables notifications on its characteristic whose UUID starts with 0000AE82,
 * and, once that succeeds, writes an encoded JSON packet to the characteristic starting with
 * 0000AE81. Device replies arrive as notifications. They are joined in receivedData, realigned on
 * a two-byte header from ConfigService, cut into framed packets and decoded to JSON. A status of 1
 * finishes the screen with RESULT_OK. The callbacks share serviceUuid, which is set on connect and
 * read by the write, and the scanning flag, which is flipped by the bottom button and the scan
 * callbacks.
 */
package com.dradetix.android.ui.activity.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetix.baseproject.base.activity.TitleBarActivity;
import com.dradetix.baseproject.utils.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.netradio.tingduoduo.R;
import com.ellelia.netconfig.ConfigService;
import com.ellelia.netconfig.util.PacketCodec;

import com.jaltalor.platform.util.Logger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: BluetoothListActivity</p>
 * <p>Description: 搜索扫描到的设备列表</p>
 */
public class BluetoothListActivity extends TitleBarActivity {

    /**
     * Rows shown in the list. Each row is the device name, or "未知设备" when the name is null, then a
     * newline, then the MAC. The click listener depends on the MAC being the last 17 characters.
     */
    private ArrayAdapter<String> deviceAdapter;
    /**
     * Set to false by startScan and stopScan, and to true when a scan finishes or the button stops
     * one. The button handler therefore reads false as "stop the scan" and true as "scan again".
     */
    private boolean scanning = false;
    private Button bottomButton;
    /**
     * Notification bytes not yet consumed as a whole packet. It is null until the first
     * notification, and any leftover tail is kept for the next one.
     */
    private byte[] receivedData = null;

    /**
     * UUID of the service chosen in onConnectSuccess. sendWifiConfig uses it for its write, so a
     * write only makes sense after a connect has set it.
     */
    private UUID serviceUuid;
    private BluetoothGatt gatt;

    /**
     * Filled from the intent extras "ssid" and "password" in initView and written into the JSON by
     * sendWifiConfig. With org.json, putting a null value removes that key instead of storing
     * null.
     */
    private String ssid;
    private String password;

    /**
     * 列表点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            TextView textView = (TextView) view;
            String macAddress = textView.getText().toString();
            // A row such as "未知设备\n12:34:56:78:9A:BC" yields "12:34:56:78:9A:BC", because a
            // colon-separated MAC is exactly 17 characters long.
            macAddress = macAddress.substring(macAddress.length() - 17);
            connectDevice(macAddress);
        }
    };

    /**
     * Connects by MAC through BleManager. Everything after the connection, including service
     * choice, enabling notifications and finally the write, is chained from these callbacks.
     */
    private void connectDevice(String macAddress) {
        BleManager.getInstance().connect(macAddress, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Logger.debug("开始连接设备：%s", macAddress);
                // The loading indicator stays up until a connect failure, a disconnect, a notify
                // or write failure, or a reply with status 1 hides it.
                showLoading();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                hideLoading();
                ToastUtils.showToast("设备连接失败，请重试");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.e("DeviceListActivity", "设备连接成功：" + bleDevice.getMac());
                List<BluetoothGattService> gattServices = gatt.getServices();

                BluetoothListActivity.this.gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
                BluetoothGattService bluetoothGattService = null;
                Iterator<BluetoothGattService> iterator = gattServices.iterator();
                while (iterator.hasNext()) {
                    BluetoothGattService next = iterator.next();
                    int type = next.getType();
                    String upperCase = next.getUuid().toString().toUpperCase();
                    // The first primary service with this UUID wins.
                    if ((type == BluetoothGattService.SERVICE_TYPE_PRIMARY) && upperCase.equals("0000AE80-0000-1000-8000-00805F9B34FB")) {
                        bluetoothGattService = next;
                        break;
                    }
                }
                // When no primary service has the expected UUID, the first service in the list is
                // used instead. An empty service list makes get(0) throw
                // IndexOutOfBoundsException.
                if (bluetoothGattService == null) {
                    bluetoothGattService = gattServices.get(0);
                }
                BluetoothListActivity.this.serviceUuid = bluetoothGattService.getUuid();

                List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
                for (BluetoothGattCharacteristic item : characteristics) {
                    String uuidString = item.getUuid().toString().toUpperCase();
                    // Every listed prefix passes the outer test, but only a 0000AE82
                    // characteristic acts here. If several characteristics match, enableNotify
                    // runs once for each of them.
                    if (uuidString.startsWith("0000AE81")
                            || uuidString.startsWith("0000AE82")
                            || uuidString.startsWith("0000AE83")
                            || uuidString.startsWith("0000AE84")
                            || uuidString.startsWith("0000AE85")
                            || uuidString.startsWith("6E40")) {
                        if (uuidString.startsWith("0000AE82")) {
                            enableNotify(bleDevice, BluetoothListActivity.this.serviceUuid.toString(), item.getUuid().toString(), characteristics);
                        }
                    }

                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                hideLoading();
                ToastUtils.showToast("连接中断,请重试");
            }
        });
    }

    /**
     * The row layout comes from the int extra "layout_text" and falls back to
     * R.layout.item_bluetooth_list. That layout must be a TextView, because ArrayAdapter's
     * one-argument-resource constructor and the click listener both treat each row as one.
     */
    private void initViews() {
        int resId = getIntent().getIntExtra("layout_text", R.layout.item_bluetooth_list);
        deviceAdapter = new ArrayAdapter<String>(this, resId);
        ListView deviceList = findViewById(R.id.devicelist);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(itemClickListener);
        bottomButton = findViewById(R.id.bottomOperation);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("operation text %s", bottomButton.getText().toString());
                // With scanning false the click stops the scan. stopScan clears the flag first, so
                // the flag is set to true afterwards and the next click starts a new scan.
                if (!scanning) {
                    Logger.debug("停止扫描");
                    bottomButton.setText("重新扫描");
                    stopScan();
                    scanning = true;
                } else {
                    Logger.debug("重新扫描");
                    bottomButton.setText("停止扫描");
                    scanning = false;
                    startScan();
                }
            }
        });
    }

    /**
     * Subscribes to notifications on the given characteristic. Success triggers the Wi-Fi write
     * using the same characteristic list, and each notification is fed into the packet parser
     * below.
     */
    private void enableNotify(BleDevice device, String serviceUuidTmp, String charUuid, List<BluetoothGattCharacteristic> characteristics) {
        BleManager.getInstance().notify(device, serviceUuidTmp, charUuid, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Logger.debug("打开通知成功");
                // Writes the configuration to each characteristic of the chosen service whose UUID
                // starts with 0000AE81. The write happens only once notifications are on, so the
                // reply cannot be missed.
                for (final BluetoothGattCharacteristic item : characteristics) {
                    String uuidString = item.getUuid().toString().toUpperCase();
                    if (uuidString.startsWith("0000AE81")
                            || uuidString.startsWith("0000AE82")
                            || uuidString.startsWith("0000AE83")
                            || uuidString.startsWith("0000AE84")
                            || uuidString.startsWith("0000AE85")
                            || uuidString.startsWith("6E40")) {
                        if (uuidString.startsWith("0000AE81")) {
                            Logger.debug("sendData====");
                            sendWifiConfig(device, item.getUuid());
                        }
                    }

                }
            }

            @Override
            public void onCharacteristicChanged(byte[] alldata) {
                // 拼装所有数据
                if (receivedData == null) {
                    receivedData = alldata;
                } else {
                    receivedData = PacketCodec.concat(receivedData, alldata);
                }

                // 检测自定义数据头
                while (receivedData.length >= 2 && (receivedData[0] != ConfigService.getInstance().getFirstHeaderByte() || receivedData[1] != ConfigService.getInstance().getSecondHeaderByte())) {
                    // copyOfRange方法的第二个参数是包含的，第三个参数是不包含的，具体说明参照java文档
                    receivedData = Arrays.copyOfRange(receivedData, 1, receivedData.length);
                }
                // At least 7 buffered bytes are needed before the length field at offsets 2 and 3
                // is read.
                if (receivedData.length > 6) {
                    //获取数据长度
                    int pkgDataLen = receivedData[2] * 256 + receivedData[3];
                    //总正文长度
                    int pkgTotalBodyLen = 2 + 2 + pkgDataLen;

                    //如果接收到数据包总正文长度
                    if (receivedData.length >= pkgTotalBodyLen + 3) {
                        byte data[] = new byte[pkgTotalBodyLen + 3];
                        System.arraycopy(receivedData, 0, data, 0, data.length);
                        // Keeps the bytes after this packet in the buffer. Only one packet is
                        // decoded per notification.
                        receivedData = Arrays.copyOfRange(receivedData, data.length, receivedData.length);

                        String jsonStr = PacketCodec.decode(data);
                        Logger.debug("config result json str：%s", jsonStr);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // A missing or non-integer "status" throws JSONException, which is
                            // caught below, the same way a failed parse is.
                            int status = jsonObject.getInt("status");
                            // Only status 1 hides the loading indicator, shows success and finishes
                            // with RESULT_OK; any other status, or JSON that fails to parse, shows nothing.
                            if (status == 1) {
                                hideLoading();
                                ToastUtils.showToast("配置成功");
                                finishWithResult();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                hideLoading();
                ToastUtils.showToast("打开通知失败，请重试");
            }
        });
    }

    /**
     * Sends RESULT_OK back to the activity that started this one, then closes this screen.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds {"ssid": …, "pass": …}, encodes it with PacketCodec and writes it to the given
     * characteristic of serviceUuid. A successful write does nothing here, because the outcome
     * arrives as a notification.
     */
    private void sendWifiConfig(BleDevice device, UUID uuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ssid", ssid);
            jsonObject.put("pass", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] data = PacketCodec.encode(jsonObject.toString());

        BleManager.getInstance().write(device, serviceUuid.toString(), uuid.toString(), data, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                hideLoading();
                Logger.debug("发送失败：%s", exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }
        });
    }

    /**
     * Turns Bluetooth on if it is off, sets a 20000 ms (20 s) scan timeout, empties the list and
     * starts scanning. Devices are appended as they are found, and onScanFinished resets the
     * button.
     */
    private void startScan() {
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth();
        }
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setScanTimeOut(20000L);
        BleScanRuleConfig scanRule = builder.build();
        BleManager.getInstance().initScanRule(scanRule);

        scanning = false;

        if (deviceAdapter != null) {
            deviceAdapter.clear();
        }

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                ToastUtils.showToast("开始扫描设备");
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Logger.debug("扫描到设备：%s--%s--%s", bleDevice.getName(), bleDevice.getName(), bleDevice.getMac());
                deviceAdapter.add((bleDevice.getName() == null
                        ? "未知设备"
                        : bleDevice.getName())
                        + "\n" + bleDevice.getMac());
            }

            @Override
            public void onScanFinished(List<BleDevice> list) {
                ToastUtils.showToast("扫描结束");
                // Once the timeout ends the scan, the button and flag are put into their "scan
                // again" state, so the next click calls startScan.
                bottomButton.setText("重新扫描");
                scanning = true;
            }
        });
    }

    /**
     * Clears the flag, then cancels any running scan through BleManager.
     */
    private void stopScan() {
        scanning = false;
        BleManager.getInstance().cancelScan();
    }

    @Override
    protected void initView() {
        ssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("password");
        initViews();
    }

    @Override
    protected void initData() {
        startScan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_list;
    }

    /**
     * Cancels scanning and destroys the BleManager instance before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        stopScan();
        BleManager.getInstance().destroy();
        super.onDestroy();
    }
}
