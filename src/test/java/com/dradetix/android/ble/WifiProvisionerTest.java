/*
 * Drives WifiProvisioner against two RadioPeripheral objects advertising on the shadow BLE
 * scanner. start() must write the SSID and password as one framed JSON to the radio and nothing to
 * the other advertiser. The radio's framed replies, fed back in chunks that cut through and across
 * frames, must come back as status strings through the callback. frame() builds the expected byte
 * layout, and concat() joins two frames so the chunk edges can fall anywhere.
 */
package com.dradetix.android.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.dradetix.android.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi provisioning over BLE: the phone finds the radio, sends the credentials in one frame and reads the
 * radio's answers back from notifications split anywhere.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiProvisionerTest {

    @Test
    public void credentialsGoOutInOneFrameAndSplitAnswersAreRead() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // Grants the scan and connect runtime permissions, so permission checks in the provisioner
        // pass on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Both peripherals share the same service and characteristic UUIDs and differ only in name
        // and address, so those are what tells them apart.
        RadioPeripheral radio = new RadioPeripheral(adapter, "YD_BLE_7F", "11:22:33:44:55:66",
                "0000ae80-0000-1000-8000-00805f9b34fb", "0000ae81-0000-1000-8000-00805f9b34fb",
                "0000ae82-0000-1000-8000-00805f9b34fb");
        RadioPeripheral other = new RadioPeripheral(adapter, "Speaker", "66:55:44:33:22:11",
                "0000ae80-0000-1000-8000-00805f9b34fb", "0000ae81-0000-1000-8000-00805f9b34fb",
                "0000ae82-0000-1000-8000-00805f9b34fb");

        // The other device is queued first, so simply taking the first scan result would write to
        // it; the assertion on other.written checks this.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(other.advertisement());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(radio.advertisement());

        List<String> status = new ArrayList<>();
        WifiProvisioner.getInstance().start("home", "secret", status::add);
        // Runs the callbacks posted to the main looper (scan, connect, write) until none are left.
        shadowOf(Looper.getMainLooper()).idle();
        // header AA 55, payload length, the JSON, the payload's byte sum, 0D 0A
        byte[] json = "{\"ssid\":\"home\",\"pass\":\"secret\"}".getBytes(StandardCharsets.UTF_8);
        // For this 31-byte JSON the frame is AA 55 00 1F, the 31 bytes, the sum byte and 0D 0A, 38
        // bytes in all.
        assertArrayEquals(frame(json), radio.written.toByteArray());
        assertTrue(status.toString(), status.contains("写入成功"));
        assertTrue(other.written.size() == 0);

        // The first frame has a 12-byte payload (19 bytes in all) and the second a 38-byte payload
        // (45 bytes), so answers holds 64 bytes.
        byte[] answers = concat(frame("{\"status\":1}".getBytes(StandardCharsets.UTF_8)),
                frame("{\"deviceInfo\":{\"deviceId\":\"RADIO-42\"}}".getBytes(StandardCharsets.UTF_8)));
        // These two bytes do not start with AA 55 and arrive before any frame, so the status
        // checks pass only if the reader gets past them.
        radio.send(new byte[]{0x13, 0x00});
        // Cutting at 9 and 24 splits the first frame's payload, and the second chunk ends the
        // first frame at 19 and then carries the second frame's header, length and one payload
        // byte.
        radio.send(Arrays.copyOfRange(answers, 0, 9));
        radio.send(Arrays.copyOfRange(answers, 9, 24));
        radio.send(Arrays.copyOfRange(answers, 24, answers.length));

        assertTrue(status.toString(), status.contains("配置成功"));
        assertTrue(status.toString(), status.contains("获取设备id成功:RADIO-42"));
        WifiProvisioner.getInstance().release();
    }

    /**
     * Length goes out as two big-endian bytes; write(int) keeps only the low 8 bits, so a payload
     * over 65535 bytes would get a wrong length.
     */
    static byte[] frame(byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xAA);
        out.write(0x55);
        out.write(payload.length >> 8);
        out.write(payload.length & 0xFF);
        out.write(payload, 0, payload.length);
        int sum = 0;
        for (byte b : payload) {
            // Masking with 0xFF adds bytes as 0..255, so UTF-8 bytes above 0x7F are not counted as
            // negative; only the sum's low byte is sent.
            sum += b & 0xFF;
        }
        out.write(sum & 0xFF);
        out.write(0x0D);
        out.write(0x0A);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
