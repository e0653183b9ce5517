/*
 * Gets the app ready to configure a device: it checks that Bluetooth is on, gets location
 * permission, makes sure GPS is on, and then turns on Wi-Fi and fills in the current SSID.
 * requestLocationPermission starts the chain. onRequestPermissionsResult (request code 2) and
 * onActivityResult (request code 1, from location settings) both return to it, leading to
 * initViews. The next button checks that both fields are filled and starts DeviceListActivity with
 * a "wifi" bundle. The BleManager singleton that the next screen uses is set up here in onCreate.
 */
package com.ellelia.netconfig;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.申请权限。
 * 2.开启gps。
 * 3.开启wifi。
 * 4.输入wifi名和密码
 */
public class WifiActivity extends AppCompatActivity {

    private Context appContext;
    private Button nextButton;
    private EditText ssidEdit;
    private EditText passEdit;
    //开启 wifi 并读取当前 SSID
    private WifiManager wifiManager = null;

    /**
     * Only fine location is handled. If GPS is off on API 23 or later, a dialog that cannot be
     * dismissed either closes the activity or opens location settings. Otherwise the Wi-Fi fields
     * are filled at once.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGpsEnabled()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.yd_notifyTitle)
                            .setMessage(R.string.yd_gpsNotifyMsg)
                            .setNegativeButton(R.string.yd_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton(R.string.yd_setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            // Request code 1 is matched in onActivityResult, which
                                            // checks GPS again on return.
                                            startActivityForResult(intent, 1);
                                        }
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    initViews();
                }
                break;
        }

    }

    private void setupActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle("网络配置");
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * If Bluetooth is off, this shows a message and asks for no permissions, so the Wi-Fi fields
     * are not filled in that case. Permissions already granted are handled at once, and the rest
     * are requested together.
     */
    private void requestLocationPermission() {
        // 申请权限
        // 检测蓝牙开关
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // 若未打开，则弹出Toast
            Toast.makeText(this, getString(R.string.yd_please_open_blue), Toast.LENGTH_LONG).show();
            return;
        }

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            // Request code 2 ties the answer to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, deniedPermissions, 2);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Each granted entry goes through the same handler as a permission that was
                // already held; denied ones are ignored.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // If GPS is still off after returning from settings, nothing else happens and the
                // SSID stays empty.
                if (isGpsEnabled()) {
                    initViews();
                }
                break;
        }
    }

    private void initViews() {
        ssidEdit = findViewById(R.id.ssidText);
        passEdit = findViewById(R.id.passText);
        // The Wi-Fi service is taken from the application context saved in onCreate, so initViews
        // must not run before onCreate sets appContext.
        wifiManager = (WifiManager) appContext.getSystemService(WIFI_SERVICE);
        if (wifiManager == null)
            return;
        if (!wifiManager.isWifiEnabled()) {
            // Wi-Fi is turned on first so that getConnectionInfo below can report a network.
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // Android reports the SSID wrapped in double quotes, and every quote is removed before the
        // name is shown.
        if (ssid != null)
            ssidEdit.setText(ssid.toString().replace("\"", "").replace("\"", ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        setContentView(R.layout.netconfig_activity_wifi);
        appContext = getApplicationContext();
        ssidEdit = findViewById(R.id.ssidText);
        passEdit = findViewById(R.id.passText);

        // Called after setContentView, because a grant can reach initViews right away and look up
        // the text fields.
        requestLocationPermission();
        nextButton = findViewById(R.id.nextStep);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发起切换到附近设备。
                Intent intent = new Intent(appContext, DeviceListActivity.class);
                Bundle bd = new Bundle();
                //通过 Bundle把ssid和密码带入到设备列表界面
                String ss = ssidEdit.getText().toString();
                String pass = passEdit.getText().toString();
                // Both fields are required; an empty name or password shows a message and does not
                // start the device list.
                if (ss == null || ss.isEmpty()) {
                    Toast.makeText(WifiActivity.this, "WIFI名称必填！", Toast.LENGTH_LONG).show();
                    return;
                }

                if (pass == null || pass.isEmpty()) {
                    Toast.makeText(WifiActivity.this, "WIFI密码必填！", Toast.LENGTH_LONG).show();
                    return;
                }
                bd.putString("ssid", ss);
                bd.putString("pass", pass);
                // The bundle key and inner keys must match the ones DeviceListActivity reads in
                // its onCreate.
                intent.putExtra("wifi", bd);
                startActivity(intent);
            }
        });

        initBleManager();
    }

    private void initBleManager() {
        BleManager.getInstance().init(getApplication());
        BleManager bleManager = BleManager.getInstance();
        bleManager.enableLog(true);
        // A failed connection is retried up to 3 times, 3000 ms apart. Writes are split into
        // 20-byte chunks, which is what the write callback's current and total count.
        bleManager.setReConnectCount(3, 3000L);
        bleManager.setSplitWriteNum(20);
        bleManager.setConnectOverTime(10000L);
        bleManager.setOperateTimeout(5000);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
