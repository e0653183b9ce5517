/*
 * Runs the network-setup screens under Robolectric with shadowed Bluetooth, location and Wi-Fi
 * services. One test starts the device list with a Wi-Fi bundle and lets a simulated BLE
 * peripheral appear in scan results. It taps that row, checks the credentials arrive as one
 * encoded frame, and checks a status reply of 1 brings the success toast. The other test fills the
 * Wi-Fi form from the shadowed connection info and checks the intent it starts. The BleManager
 * singleton is reset after each test so the next test initializes it afresh.
 */
package com.ellelia.netconfig;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.clj.fastble.BleManager;
import com.dradetix.android.ble.RadioPeripheral;
import com.ellelia.netconfig.util.PacketCodec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The netconfig library's Wi-Fi form hands the network and password to its device list, which scans for radios; the
 * one tapped gets the Wi-Fi credentials in one frame and answers whether it joined.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @After
    public void tearDown() throws Exception {
        // BleManager keeps a static instance; clearing that private field by reflection stops one
        // test's manager from carrying into the next.
        Field ble = BleManager.class.getDeclaredField("instance");
        ble.setAccessible(true);
        ble.set(null, null);
    }

    @Test
    public void theTappedRadioGetsTheCredentialsAndTellsItJoined() {
        Context app = RuntimeEnvironment.getApplication();
        // The scan and connect permissions are granted up front so the screen can scan and connect
        // without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The peripheral gets a name, an address and three UUIDs, and its advertisement is queued
        // on the shadow LE scanner, so a scan started by the screen finds it.
        RadioPeripheral radio = new RadioPeripheral(adapter, "YD_BLE_7F", "11:22:33:44:55:66",
                "0000ae80-0000-1000-8000-00805f9b34fb", "0000ae81-0000-1000-8000-00805f9b34fb",
                "0000ae82-0000-1000-8000-00805f9b34fb");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(radio.advertisement());
        // BleManager is initialized before the activity is built.
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());

        // The Wi-Fi bundle goes under the key wifi with ssid and pass, the same shape the second
        // test reads from WifiActivity's intent.
        Bundle wifi = new Bundle();
        wifi.putString("ssid", "home");
        wifi.putString("pass", "secret");
        DeviceListActivity screen = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(app, DeviceListActivity.class).putExtra("wifi", wifi)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.devicelist);
        // Each row shows the device name, a newline, then the address.
        assertEquals("YD_BLE_7F\n11:22:33:44:55:66", list.getAdapter().getItem(0));

        // populateItems makes the ListView create its rows, so performItemClick has a child to
        // click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Everything written must equal exactly one encoded frame of the JSON credentials; extra
        // or differently framed writes fail the comparison.
        assertArrayEquals(PacketCodec.encode("{\"ssid\":\"home\",\"pass\":\"secret\"}"), radio.written.toByteArray());

        // An encoded status reply of 1 sent back by the peripheral should end in the success
        // toast.
        radio.send(PacketCodec.encode("{\"status\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("配置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWifiFormShowsTheNetworkAndHandsItWithThePasswordToTheDeviceList() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // Location, Bluetooth and the GPS provider are switched on before the form starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadowed connection reports SSID home, which the form is expected to prefill.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);

        WifiActivity screen = Robolectric.buildActivity(WifiActivity.class).setup().get();
        assertEquals("home", ((EditText) screen.findViewById(R.id.ssidText)).getText().toString());
        ((EditText) screen.findViewById(R.id.passText)).setText("secret");
        screen.findViewById(R.id.nextStep).performClick();

        // getNextStartedActivity returns the intent the Next click started, without launching it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        Bundle wifi = next.getBundleExtra("wifi");
        assertEquals("home secret", wifi.getString("ssid") + " " + wifi.getString("pass"));
    }
}
