/*
 * Drives the device screens through Robolectric against a stub backend: binding and then unbinding
 * a radio number, closing when no number is given, the two entries from device management, and the
 * Wi-Fi form's checks, Bluetooth request and GPS prompt before network setup. setUp empties
 * ApiClient's cached instances and swaps Rx's io and main schedulers for trampoline, so a request
 * started by a click finishes before performClick returns. tearDown idles the main looper and
 * resets the Rx hooks, so no scheduler or tap lock leaks into the next test. Started screens are
 * read from the application's shadow queue rather than by running them.
 */
package com.dradetix.android.ui.activity.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.repository.UserRepository;
import com.dradetix.baseproject.net.api.ApiClient;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Putting a radio on the account: device management's two ways in, the Wi-Fi form, and binding and unbinding on
 * the radio backend in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingFlowTest {
    /**
     * The application's shadow records every activity started during a test, and nextStarted reads
     * from that record.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, so the sign-in and bind requests made here reach the
        // stub backend.
        StubServer.start();
        // repositories keep what they read (the signed-in user)
        Field repositories = ApiClient.class.getDeclaredField("instances");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver; emptying the map makes each test build new repositories instead of reusing one
        // that still holds an earlier test's signed-in user.
        repositories.setAccessible(true);
        ((Map<?, ?>) repositories.get(null)).clear();
        // Trampoline runs work on the calling thread, so the assertions placed right after a click
        // can already see its network result.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // ButterKnife's tap lock is shared by every screen: let it open again
        shadowOf(Looper.getMainLooper()).idle();
        // Reset only after idling, so the queued main-thread work still runs on the trampoline
        // before the normal schedulers return.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null when nothing was
     * started, which the Wi-Fi test relies on.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aRadioNumberIsBoundOnTheServerAndTheSameScreenUnbindsIt() {
        // Signs in first and blocks until the stub answers, since the binding is made for the
        // signed-in account.
        ApiClient.create(UserRepository.class).login("13800000009", "2468").blockingFirst();
        // The extra supplies the radio number; without it the screen closes, as the next test
        // shows.
        Intent bind = new Intent(app, BindDeviceActivity.class).putExtra("device_id", "RADIO-42");
        BindDeviceActivity screen = Robolectric.buildActivity(BindDeviceActivity.class, bind).setup().get();
        assertEquals("RADIO-42", ((TextView) screen.findViewById(R.id.tv_device)).getText().toString());
        assertEquals("绑定设备", ((TextView) screen.findViewById(R.id.bt_action)).getText().toString());
        // With trampoline schedulers the bind request finishes inside this click, so the stored id
        // and the finishing state can be checked at once.
        screen.findViewById(R.id.bt_action).performClick();
        assertEquals("RADIO-42", BluetoothUtils.getBoundDeviceId());
        assertTrue(screen.isFinishing());
        // Idles so the shared tap lock opens again before the next screen's button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Built with no extra: the screen now reads the number from the stored binding and offers
        // unbinding instead of binding.
        BindDeviceActivity unbind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        assertEquals("解绑设备", ((TextView) unbind.findViewById(R.id.bt_action)).getText().toString());
        assertEquals("RADIO-42", ((TextView) unbind.findViewById(R.id.tv_device)).getText().toString());
        unbind.findViewById(R.id.bt_action).performClick();
        assertFalse(BluetoothUtils.isDeviceBound());
    }

    @Test
    public void bindingWithoutARadioNumberCloses() {
        // No device_id extra, so the screen toasts and finishes during setup, before any click.
        Activity screen = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        assertEquals("请先获取设备编号", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceManagementOpensNetworkSetupOrScanning() {
        DeviceConfigActivity screen = Robolectric.buildActivity(DeviceConfigActivity.class).setup().get();
        // One screen has two entries: tv_net leads to the Wi-Fi form, and tv_bind leads to
        // scanning.
        screen.findViewById(R.id.tv_net).performClick();
        assertEquals(WifiActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without this idle the second click would still meet the closed tap lock and start
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_bind).performClick();
        assertEquals(ScanDeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wifiFormNeedsANameThenTurnsBluetoothOnAndStartsNetworkSetup() {
        // Granted before the screen is built, so the connect path tested here runs with the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiActivity screen = Robolectric.buildActivity(WifiActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("");
        // With an empty name the click only shows a toast; no activity is started.
        screen.findViewById(R.id.bt_connect).performClick();
        assertEquals("请输入WiFi名称", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Reopens the tap lock so the second connect click is handled.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.et_name)).setText("home");
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("secret");
        ((TextView) screen.findViewById(R.id.tv_freq)).setText("5G混频");
        // With name, password and band filled, the click does not open setup yet; it first asks
        // the system to enable Bluetooth.
        screen.findViewById(R.id.bt_connect).performClick();
        Intent enable = nextStarted();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        // GPS must be on when the Bluetooth result arrives, otherwise the screen shows the prompt
        // tested next.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Answering the same intent with RESULT_OK resumes the flow in the screen's result
        // handling.
        shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);
        Intent setup = nextStarted();
        assertEquals(DeviceNetConfigActivity.class.getName(), setup.getComponent().getClassName());
        // The form's fields travel to setup as the "ssid" and "password" extras.
        assertEquals("home", setup.getStringExtra("ssid"));
        assertEquals("secret", setup.getStringExtra("password"));
    }

    @Test
    public void networkSetupGoesOnOnceTheUserTurnsGpsOnInTheSettingsAndComesBack() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiActivity screen = Robolectric.buildActivity(WifiActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("home");
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("secret");
        ((TextView) screen.findViewById(R.id.tv_freq)).setText("5G混频");
        screen.findViewById(R.id.bt_connect).performClick();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off this time, so the Bluetooth result leads to the location prompt instead of
        // setup.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, null);

        // GPS is off: the prompt opens the location settings, which answer no result
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click is delivered through the main looper, so the settings intent
        // appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen answers RESULT_CANCELED, so setup must follow from the GPS state
        // checked on return, not from the result code; turning the provider on just before is what
        // lets setup start.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(DeviceNetConfigActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
