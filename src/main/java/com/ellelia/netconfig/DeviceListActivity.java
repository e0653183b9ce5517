/*
 * Lists nearby Bluetooth LE devices, connects to the one the user taps, and sends it the Wi-Fi
 * name and password taken from the starting intent. A scan starts in onCreate and fills the list
 * adapter. A tap connects to the device, picks a GATT service, and enables notifications on the
 * characteristic starting with 0000AE82. Once notifications are on, the encoded configuration is
 * written to the characteristic starting with 0000AE81. Reply bytes are buffered in receivedData
 * until a whole framed packet arrives, and that packet is decoded as JSON. The shared
 * progressDialog is shown when a connection starts and is dismissed on any failure, on disconnect,
 * or on a reply with status 1.
 */
package com.ellelia.netconfig;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.ellelia.netconfig.util.LoadingDialog;
import com.ellelia.netconfig.util.PacketCodec;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends AppCompatActivity {

    /**
     * As the code uses it, this is true when no scan is running (after a scan finishes or is
     * stopped from the button) and false while one runs. The bottom button reads it to choose
     * between stopping and restarting a scan.
     */
    private boolean scanning = false;

    private ArrayAdapter<String> deviceAdapter;
    private Button operationButton;
    private LoadingDialog progressDialog;
    private String ssid;
    private String password;
    private UUID serviceUuid;
    private BluetoothGatt gatt;
    /**
     * Holds notification bytes that do not yet form a whole reply packet; it stays null until the
     * first notification arrives.
     */
    private byte[] receivedData = null;

    /**
     * Builds a JSON object with keys "ssid" and "pass", encodes it with PacketCodec, and writes it
     * to the given characteristic of the service in serviceUuid. serviceUuid must already be set,
     * so this runs only after onConnectSuccess has chosen a service. Results go to the callback
     * held by ConfigService.
     */
    private void sendWifiConfig(final BleDevice device, UUID characteristicUuid) {
        JSONObject config = new JSONObject();
        try {
            config.put("ssid", ssid);
            config.put("pass", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is encoded even if put failed, so a half-filled object can still be sent.
        final byte[] data = PacketCodec.encode(config.toString());
        BleManager.getInstance().write(device, serviceUuid.toString(), characteristicUuid.toString(), data, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                progressDialog.dismiss();
                Log.e("发送失败：DeviceListActivity", exception.getDescription());
                // The failed payload is passed on with the device key so the ConfigService
                // callback can report or retry it.
                ConfigService.getInstance().getCallback().onWriteFailure(device.getKey(), data);
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // current and total count the chunks of a write that BleManager split, using the
                // split size set in WifiActivity (20 bytes).
                ConfigService.getInstance().getCallback().onWriteSuccess(device.getKey(), current, total, justWrite);
            }
        });

    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            // Each row ends with the MAC in the 17-character "AA:BB:CC:DD:EE:FF" form added in
            // onScanning, so the last 17 characters are the address to connect to.
            String addr = text.substring(text.length() - 17);
            connectDevice(addr);

        }
    };

    private void setupActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle("设备列表");
    }

    private void startScan() {
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth();
        }

        BleScanRuleConfig.Builder scanRuleBuilder = new BleScanRuleConfig.Builder();
        // The scan stops itself after 20 000 ms, and then onScanFinished runs.
        scanRuleBuilder.setScanTimeOut(20000L);
        BleScanRuleConfig scanRuleConfig = scanRuleBuilder.build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // The list is cleared so a rescan does not keep rows from the last scan.
        scanning = false;
        if (deviceAdapter != null) {
            deviceAdapter.clear();
        }
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice device) {
                Log.e("DeviceListActivity", "扫描到设备：" + device.getName() + "--" + device.getName() + "--" + device.getMac());
                String devName = device.getName() == null ? "未知设备" : device.getName();
                // Name and MAC are split by a newline, and the MAC must stay last because the
                // click listener cuts it from the end of the row.
                deviceAdapter.add(devName + "\n" + device.getMac());
            }

            @Override
            public void onScanStarted(boolean success) {
                Toast.makeText(DeviceListActivity.this, "开始扫描设备", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Toast.makeText(DeviceListActivity.this, "扫描结束", Toast.LENGTH_LONG).show();
                // After a scan ends on its own, the button offers a rescan, and the flag set below
                // makes the next click start one.
                operationButton.setText(R.string.yd_re_scan);
                scanning = true;
            }
        });
    }

    private void stopScan() {
        // Clears the flag before cancelling; the button handler sets it again right after this
        // call.
        scanning = false;
        BleManager.getInstance().cancelScan();
    }

    private void connectDevice(final String deviceMac) {
        BleManager.getInstance().connect(deviceMac, new BleGattCallback() {

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
                progressDialog.dismiss();
                Toast.makeText(DeviceListActivity.this, "设备连接失败，请重试", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                Log.e("DeviceListActivity", "设备连接成功：" + device.getMac());
                List<BluetoothGattService> services = gatt.getServices();
                // The GATT handle is taken from BleManager for the connected device, not from the
                // callback argument.
                DeviceListActivity.this.gatt = BleManager.getInstance().getBluetoothGatt(device);
                BluetoothGattService bluetoothGattService = null;
                for (BluetoothGattService service : services) {
                    // Only a primary service whose UUID, once upper-cased, equals this exact
                    // string is preferred; the comparison is case-insensitive because of
                    // toUpperCase.
                    if (service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY && service.getUuid().toString().toUpperCase().equals("0000AE80-0000-1000-8000-00805F9B34FB")) {
                        bluetoothGattService = service;
                        break;
                    }
                }
                if (bluetoothGattService == null) {
                    // If no service matched, the first service found is used instead.
                    bluetoothGattService = services.get(0);
                }
                serviceUuid = bluetoothGattService.getUuid();
                List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    final String uuidStr = characteristic.getUuid().toString().toUpperCase();
                    // Of the accepted prefixes, only 0000AE82 leads to any action here.
                    // Notifications are enabled on it, and the whole characteristic list is passed
                    // on so the write characteristic can be found once notify succeeds.
                    if (uuidStr.startsWith("0000AE81")
                            || uuidStr.startsWith("0000AE82")
                            || uuidStr.startsWith("0000AE83")
                            || uuidStr.startsWith("0000AE84")
                            || uuidStr.startsWith("0000AE85")
                            || uuidStr.startsWith("6E40")) {
                        if (uuidStr.startsWith("0000AE82")) {
                            openNotify(device, DeviceListActivity.this.serviceUuid.toString(), characteristic.getUuid().toString(), characteristics);
                        }
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Any disconnect, whether the app or the device ended it, hides the progress
                // dialog and asks the user to retry.
                progressDialog.dismiss();
                Toast.makeText(DeviceListActivity.this, "连接中断,请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStartConnect() {
                Log.e("DeviceListActivity", "开始连接设备：" + deviceMac);
                // The dialog opens when a connection starts and stays up through notify, write and
                // reply until success or an error.
                progressDialog.show();
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.activity_device_list);

        setupActionBar();

        Intent intent = getIntent();
        // The caller can choose the row layout through the "layout_text" extra;
        // R.layout.device_name is used when it is absent. The layout must be a single TextView,
        // because the click listener casts each row to one.
        int viewID = intent.getIntExtra("layout_text", R.layout.device_name);
        deviceAdapter = new ArrayAdapter<>(this, viewID);
        ListView deviceListView = findViewById(R.id.devicelist);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(itemClickListener);

        operationButton = findViewById(R.id.bottomOperation);
        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("DeviceListActivity", "operation text" + operationButton.getText().toString());
                // When the flag is false a scan is thought to be running, so the click stops it;
                // when it is true the click starts a new scan, which clears the list.
                if (!scanning) {
                    Log.e("DeviceListActivity", "停止扫描");
                    operationButton.setText("重新扫描");
                    stopScan();
                    scanning = true;
                } else {
                    Log.e("DeviceListActivity", "重新扫描");
                    operationButton.setText("停止扫描");
                    scanning = false;
                    startScan();
                }
            }
        });
    }

    /**
     * Turns on notifications for the reply characteristic. Only after that succeeds is the
     * configuration written, so the device's answer cannot arrive before the app is listening.
     */
    private void openNotify(final BleDevice device, final String serviceUUID, final String characterUUID, final List<BluetoothGattCharacteristic> characteristics) {
        BleManager.getInstance().notify(device, serviceUUID, characterUUID, new BleNotifyCallback() {
            @Override
            public void onNotifyFailure(BleException exception) {
                progressDialog.dismiss();
                Toast.makeText(DeviceListActivity.this, "打开通知失败，请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNotifySuccess() {
                Log.e("DeviceListActivity", "打开通知成功");
                // Finds the characteristic starting with 0000AE81 and sends the Wi-Fi
                // configuration through it.
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    final String uuidStr = characteristic.getUuid().toString().toUpperCase();

                    if (uuidStr.startsWith("0000AE81")
                            || uuidStr.startsWith("0000AE82")
                            || uuidStr.startsWith("0000AE83")
                            || uuidStr.startsWith("0000AE84")
                            || uuidStr.startsWith("0000AE85")
                            || uuidStr.startsWith("6E40")) {
                        if (uuidStr.startsWith("0000AE81")) {
                            Log.e("DeviceListActivity", "sendData====");
                            sendWifiConfig(device, characteristic.getUuid());
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // The ConfigService callback is told about every notification, before framing,
                // even if the bytes are not yet a complete packet.
                ConfigService.getInstance().getCallback().onDataReceived(device.getKey());
                // Notifications can split or join packets, so new bytes are appended to whatever
                // is left from earlier calls.
                if (receivedData == null) {
                    receivedData = data;
                } else {
                    receivedData = PacketCodec.concat(receivedData, data);
                }
                // Drops bytes one at a time until the buffer starts with the two header bytes from
                // ConfigService, or until fewer than 2 bytes are left.
                while (true) {
                    if (receivedData.length < 2)
                        break;
                    if (receivedData[0] == ConfigService.getInstance().getFirstHeaderByte() && receivedData[1] == ConfigService.getInstance().getSecondHeaderByte()) {
                        break;
                    }
                    // 丢弃包头之前的字节
                    receivedData = Arrays.copyOfRange(receivedData, 1, receivedData.length);
                }
                // A packet needs at least the 2 header bytes, 2 length bytes and 3 trailing bytes.
                // Anything of 6 bytes or fewer waits for more data.
                if (receivedData.length <= 6)
                    return;
                // The body length is a big-endian unsigned 16-bit value in bytes 2 and 3. Masking
                // with 0xFF stops Java sign extension, so bytes 0x01 0x02 give 1*256+2 = 258.
                int len = (receivedData[2] & 0xFF) * 256 + (receivedData[3] & 0xFF);
                // Full packet size is 4 header and length bytes, plus the body, plus 3 trailing
                // bytes. A 258-byte body gives 265, so the buffer must hold at least 265 bytes
                // before it is cut.
                int pktLen = 4 + len + 3;
                if (receivedData.length >= pktLen) {
                    byte[] buffer = new byte[pktLen];
                    System.arraycopy(receivedData, 0, buffer, 0, pktLen);
                    // Bytes after the packet are kept for the next call. At most one packet is
                    // decoded per notification, so a second complete packet already in the buffer
                    // waits for the next notification.
                    receivedData = Arrays.copyOfRange(receivedData, pktLen, receivedData.length);
                    String result = PacketCodec.decode(buffer);
                    Log.e("DeviceListActivity", "config result json str：" + result);
                    try {
                        JSONObject configRet = new JSONObject(result);
                        // Only status 1 counts as success. Other values, or JSON without "status",
                        // leave the dialog open.
                        int status = configRet.getInt("status");
                        if (status == 1) {
                            progressDialog.dismiss();
                            Toast.makeText(DeviceListActivity.this, "配置成功", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must exist before the scan and connect callbacks run, since they dismiss it.
        progressDialog = new LoadingDialog(this, R.style.CustomDialog);
        progressDialog.setMessage("配网中...");
        // WifiActivity sends the "wifi" bundle with "ssid" and "pass" keys; those values are kept
        // for sendWifiConfig.
        Bundle bd = getIntent().getBundleExtra("wifi");
        ssid = bd.getString("ssid");
        password = bd.getString("pass");
        Log.e("DeviceListActivity", ssid);
        initViews();
        startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopScan();
        // Releases BleManager, which WifiActivity set up, so it must be set up again before BLE is
        // used after this screen closes.
        BleManager.getInstance().destroy();
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            stopScan();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
