/*
 * Simulates a radio over BLE: RadioPeripheral advertises through Robolectric's shadow scanner,
 * ScanDeviceActivity finds it, and the radio sends a framed JSON message carrying its device id.
 * The test then checks that the screen starts BindDeviceActivity with that id and finishes.
 * tearDown releases WifiProvisioner's singleton and clears BleManager's static instance.
 */
package com.dradetix.android.ui.activity.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.dradetix.android.ble.RadioPeripheral;
import com.dradetix.android.ble.WifiProvisioner;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning for a radio: the radio found over BLE tells its number, which opens binding.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceTest {

    @After
    public void tearDown() throws Exception {
        WifiProvisioner.getInstance().release();
        // Setting the static field to null discards the BLE library's singleton.
        Field ble = BleManager.class.getDeclaredField("instance");
        ble.setAccessible(true);
        ble.set(null, null);
    }

    @Test
    public void theRadiosNumberOpensBinding() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The scan and connect permissions are granted and the adapter is enabled before the
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        RadioPeripheral radio = new RadioPeripheral(adapter, "YD_BLE_7F", "11:22:33:44:55:66",
                "0000ae80-0000-1000-8000-00805f9b34fb", "0000ae81-0000-1000-8000-00805f9b34fb",
                "0000ae82-0000-1000-8000-00805f9b34fb");
        // The shadow scanner hands this advertisement to the screen's scan.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(radio.advertisement());

        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        // Idling runs the scan result and the work it queues on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        byte[] json = "{\"deviceInfo\":{\"deviceId\":\"RADIO-42\"}}".getBytes(StandardCharsets.UTF_8);
        // The frame is two header bytes, a two-byte big-endian payload length, the JSON payload,
        // one checksum byte and a CR LF tail; the 38-byte payload gives a 45-byte frame with
        // length bytes 0 and 38.
        byte[] frame = new byte[json.length + 7];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) (json.length >> 8);
        frame[3] = (byte) json.length;
        System.arraycopy(json, 0, frame, 4, json.length);
        int sum = 0;
        // The checksum is the low byte of the sum of the payload bytes, each read as unsigned.
        for (byte b : json) sum += b & 0xFF;
        frame[json.length + 4] = (byte) sum;
        frame[json.length + 5] = 0x0D;
        frame[json.length + 6] = 0x0A;
        // The radio pushes the frame to the app, and idling the looper lets the screen parse it
        // and react.
        radio.send(frame);
        shadowOf(Looper.getMainLooper()).idle();

        // deviceInfo.deviceId from the payload arrives as the device_id extra.
        Intent bind = shadowOf(scan).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("RADIO-42", bind.getStringExtra("device_id"));
        assertTrue(scan.isFinishing());
    }
}
