/*
 * Walks the sign-in flow against the stub server: BluetoothUtils.toggleLogin opens LoginActivity
 * while signed out, the screen submits a phone number and a code, and a second toggle signs out.
 * setUp empties ApiClient's static instances map so the test gets fresh repositories, and puts Rx
 * io and main-thread work on the trampoline so each click completes synchronously. The token held
 * by UserRepository is compared with the one stored in SpUtils.
 */
package com.dradetix.android.ui;

import android.content.Intent;
import android.widget.EditText;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.android.ui.activity.login.LoginActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.SpUtils;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
 * The app's start: privacy consent on the splash, the main screen, and signing in and out from its drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // repositories keep what they read (the signed-in user)
        Field repositories = ApiClient.class.getDeclaredField("instances");
        // The static map is read with a null target and cleared, so the test starts with new
        // repository instances.
        repositories.setAccessible(true);
        ((Map<?, ?>) repositories.get(null)).clear();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theLoginItemOpensSignInWhichKeepsTheTokenAndSignsOutWhenSignedIn() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity host = about.get();
        // While signed out, toggleLogin starts LoginActivity from the running screen.
        BluetoothUtils.toggleLogin();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, open).setup();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000009");
        login.findViewById(R.id.bt_login).performClick();
        assertFalse(login.isFinishing()); // no code: the server refuses

        ((EditText) login.findViewById(R.id.et_code)).setText("2468");
        // With both phone and code filled, the stub server accepts the login: the screen finishes
        // and the repository's token is stored under the key token.
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(login.isFinishing());
        assertTrue(BluetoothUtils.isLoggedIn());
        assertEquals(ApiClient.create(com.dradetix.android.repository.UserRepository.class).getToken(),
                SpUtils.getInstance().getString("token"));

        // While signed in, the same toggle signs out: the stored token is removed and no screen is
        // started.
        BluetoothUtils.toggleLogin();
        assertFalse(BluetoothUtils.isLoggedIn());
        assertNull(SpUtils.getInstance().getString("token"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // Destroying both controllers ends the activities before the next test.
        screen.destroy();
        about.destroy();
    }
}
