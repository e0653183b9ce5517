/*
 * Sets up a shadow Bluetooth adapter with A2DP and headset proxies and one bonded
 * loudspeaker-class device, then drives AudioDeviceManager through discovery, a found broadcast
 * and two A2DP connection-state broadcasts. After each step the main looper is idled so the
 * manager's posted work and receivers run before the asserts. tearDown clears the manager's static
 * instance so every test starts from a fresh singleton.
 */
package com.dradetix.android.bluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradetix.android.ui.activity.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio's classic Bluetooth audio side: looked for when no audio device is connected, then followed as it
 * connects and drops.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDeviceManagerTest {

    @After
    public void tearDown() throws Exception {
        // The singleton keeps its receivers and connection flag between tests, so the private
        // static field is reset by reflection; renaming that field makes this fail with
        // NoSuchFieldException.
        Field instance = AudioDeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theRadioIsSoughtAndFollowedAsItConnectsAndDrops() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are the runtime permissions newer Android versions
        // require for discovery and for connecting.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Both profile proxies are set so that a getProfileProxy call for A2DP or headset is
        // answered with a shadow-backed proxy.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        BluetoothDevice radio = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(radio).setName("M1");
        // BluetoothClass has no public constructor, so one is built by reflection with the
        // loudspeaker device class, which makes the radio an audio device.
        shadowOf(radio).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER)));
        // The bonded set holds only the radio, so it is the one device the manager can pick.
        shadowOf(adapter).setBondedDevices(Collections.singleton(radio));

        // nothing connected: the radio is looked for
        AudioDeviceManager.getInstance().findAudioDevice();
        // Idling runs the posted work, so discovery has really started before isDiscovering is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering());

        // found: the search stops and the bonded radio is connected
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, radio));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.isDiscovering());

        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, radio).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioDeviceManager.getInstance().isConnected());
        // ShadowToast keeps the latest toast's text, so the connect message can be checked without
        // a visible window.
        assertEquals("音频设备已连接", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, radio).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioDeviceManager.getInstance().isConnected());
        assertEquals("音频设备已断开连接", ShadowToast.getTextOfLatestToast());
    }
}
