/*
 * Tests BleDeviceConnector against a simulated BLE peripheral and a local stub server. setUp
 * starts the server, empties ApiClient's cached repositories, grants the Bluetooth permissions and
 * enables the adapter. connectRemote advertises a RadioPeripheral, starts a scan and polls until
 * the connector reports either connected or a failed authorisation. Button frames are then written
 * through the peripheral and checked against the player's state. tearDown stops the player,
 * disposes the reconnect timer and resets four singletons so no test sees another's state.
 */
package com.dradetix.android.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.dradetix.android.ble.RadioPeripheral;
import com.dradetix.android.entity.AppConfigBean;
import com.dradetix.android.http.ServiceFactory;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.SpUtils;
import com.google.gson.Gson;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.netradio.stubs.StubServer;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BLE remote controller: found by name, authorised by the server, then its buttons drive the player.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceConnectorTest {

    /**
     * Drives the real player service; stop() in tearDown ends playback started by the button
     * tests.
     */
    private final PlayerTestSupport player = new PlayerTestSupport();
    /**
     * Every status message the connector sends, in order; tests search it by exact text.
     */
    private final List<String> messages = new ArrayList<>();
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // repositories keep the config they read
        Field repositories = ApiClient.class.getDeclaredField("instances");
        repositories.setAccessible(true);
        ((Map<?, ?>) repositories.get(null)).clear();
        Robolectric.buildActivity(AboutActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        player.stop();
        // a dropped remote is looked for again every second
        Field reconnect = BleDeviceConnector.class.getDeclaredField("disposable");
        reconnect.setAccessible(true);
        // The field is null when no reconnect timer was started, hence the check before dispose.
        Disposable ticks = (Disposable) reconnect.get(BleDeviceConnector.getInstance());
        if (ticks != null) {
            ticks.dispose();
        }
        // Each listed class keeps a private static instance; nulling it makes the next getInstance
        // build a fresh object, so a connected remote or a playing player does not carry over to
        // the next test.
        for (Class<?> type : new Class<?>[]{BleManager.class, BleDeviceConnector.class, AudioDeviceManager.class, AudioPlayerManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private RadioPeripheral connectRemote(String name) {
        RadioPeripheral remote = new RadioPeripheral(adapter, name, "C0:11:22:33:44:55",
                "0000ae00-0000-1000-8000-00805f9b34fb", "0000ae01-0000-1000-8000-00805f9b34fb",
                "0000ae02-0000-1000-8000-00805f9b34fb");
        // The scan result is queued before connectDevice starts scanning, so the first scan
        // already sees the remote advertising its name.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(remote.advertisement());
        BleDeviceConnector.getInstance().setMessageListener(messages::add);
        BleDeviceConnector.getInstance().connectDevice();
        // Either message ends the wait; a remote that neither connects nor fails is left to the
        // caller's asserts after about five seconds.
        waitFor(() -> messages.contains("设备已连接.") || messages.contains("鉴权失败"));
        return remote;
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 100 rounds of 50 ms, about five seconds; the loop returns quietly on timeout, so
        // callers assert afterwards. The sleep lets other threads progress, and idle runs what
        // they post to the main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void aRemoteTheServerKnowsIsListenedTo() {
        connectRemote("HYYP");

        assertTrue(messages.toString(), messages.contains("鉴权成功"));
        assertTrue(BleDeviceConnector.getInstance().isDeviceReady());
    }

    @Test
    public void aRemoteTheServerRefusesIsDroppedWithAWarning() {
        // the app's config lists a name the server does not accept
        AppConfigBean config = new Gson().fromJson("{\"ble_names\":[\"X9\"]}", AppConfigBean.class);
        // Stored before connectRemote, so the connector's name list includes X9 and the scan
        // matches the refused remote.
        SpUtils.getInstance().putObject("sp_app_config", config);

        connectRemote("X9");

        assertTrue(messages.toString(), messages.contains("鉴权失败"));
        assertFalse(BleDeviceConnector.getInstance().isDeviceReady());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("设备非法,即将断开连接。", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        // a remote the app dropped itself is not connected again
        waitFor(() -> Collections.frequency(messages, "鉴权失败") > 1);
        // After the wait runs out the failure must still have been reported only once, so no
        // reconnect happened in those five seconds.
        assertEquals(messages.toString(), 1, Collections.frequency(messages, "鉴权失败"));
    }

    /** A press more than 200 ms (the phone's clock) after the last one. */
    private static void press(RadioPeripheral remote, int button) {
        send(remote, new byte[]{(byte) 0xAA, 0x01, (byte) button, 0x00});
    }

    private static void send(RadioPeripheral remote, byte[] frame) {
        try {
            // The real sleep is what moves the phone's clock past the 200 ms window; run(100)
            // afterwards lets the player act on the frame before the caller checks it.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A null remote only waits, which the command loop uses to space table commands.
        if (remote != null) remote.send(frame);
        PlayerTestSupport.run(100);
    }

    @Test
    public void buttonsPlayTheAreaProgrammesPauseAndResume() {
        player.startService();
        for (int id = 101; id <= 109; id++) {
            // Channels 101 to 109 get stub streams so any of the area's programmes can play.
            PlayerTestSupport.stream("http://127.0.0.1:" + StubServer.PORT + "/radio/stream/channel-" + id + ".wav", 600000);
        }
        JaltalorAudioPlayer audio = JaltalorAudioPlayer.getInstance(RuntimeEnvironment.getApplication());
        RadioPeripheral remote = connectRemote("HYYP");

        // 02: the stored programmes of the phone's area (Beijing until a fix comes)
        press(remote, 0x02);
        waitFor(audio::isPlaying);
        assertEquals("北京新闻广播", audio.getCurrentPlayable().getTitle());

        press(remote, 0x0F);
        // The test expects 0x0F to pause at once, so no wait comes before the check.
        assertFalse(audio.isPlaying());

        // a second press within 200 ms is taken as the same press
        remote.send(new byte[]{(byte) 0xAA, 0x01, 0x0A, 0x00});
        PlayerTestSupport.run(100);
        // The frame above went out without send's 250 ms sleep, so it fell inside the window and
        // playback must stay paused; the spaced press after it resumes.
        assertFalse(audio.isPlaying());
        press(remote, 0x0A);
        assertTrue(audio.isPlaying());
    }

    /** The remote's channel keys, a code frame and the server's command table, each to what it plays. */
    @Test
    public void typeKeysCodeFramesAndTableCommandsPlayTheirChannelsAndAlbums() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        player.startService();
        JaltalorAudioPlayer audio = JaltalorAudioPlayer.getInstance(RuntimeEnvironment.getApplication());
        RadioPeripheral remote = connectRemote("HYYP");

        // 01 ZXT, 03 QYT, 04 YYT: the first channel of each type
        String[] first = {"中国之声", "上海故事广播", "音乐之声"};
        int[] keys = {0x01, 0x03, 0x04};
        for (int i = 0; i < keys.length; i++) {
            String title = first[i];
            press(remote, keys[i]);
            // title is copied into an effectively final local so the lambda can capture it.
            waitFor(() -> audio.getCurrentPlayable() != null && title.equals(audio.getCurrentPlayable().getTitle()));
            assertEquals(title, audio.getCurrentPlayable().getTitle());
        }

        // "AA" + a channel code, as text after the frame's first two bytes
        send(remote, new byte[]{(byte) 0xAA, 0x01, 'A', 'A', 'B', 'J', '0', '3'});
        // Sent with send rather than press because the code is longer than a one-byte button.
        waitFor(() -> "北京音乐广播".equals(audio.getCurrentPlayable().getTitle()));
        assertEquals("北京音乐广播", audio.getCurrentPlayable().getTitle());

        // the command table of the app config (the splash screen loads it) plays content albums; the main screen's
        // command dialog hands commands on like this
        ServiceFactory.getAppConfigApi().loadAppConfig().subscribe();
        // loadAppConfig is subscribed without waiting; the poll ends once the command list is
        // filled.
        waitFor(() -> ServiceFactory.getAppConfigApi().getCmdList() != null);
        for (String[] command : new String[][]{{"AT+PLAY", "小熊睡前童话"}, {"AT+NEXT", "伊索寓言"}}) {
            send(null, null); // only past the last command's 200 ms
            // Commands go straight to the connector's handler here, not through the remote.
            BleDeviceConnector.getInstance().handleReceivedCommand(command[0]);
            waitFor(() -> command[1].equals(audio.getCurrentPlayable().getAlbumTitle()));
            assertEquals(command[1], audio.getCurrentPlayable().getAlbumTitle());
        }
    }
}
