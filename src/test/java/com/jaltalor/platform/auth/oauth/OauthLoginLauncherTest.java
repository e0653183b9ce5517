/*
 * Checks how OauthLoginLauncher.requestQuickLogin decides between handing sign-in to the
 * platform's own app and refusing. When the package is absent or at version 117, the launcher
 * reports onAppNotInstalled. With version 118 and its login activity registered, it passes an
 * intent to startActivityForResult. Recorder keeps whichever callback arrived, and the helper
 * waits until any one of them has.
 */
package com.jaltalor.platform.auth.oauth;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the platform's own app: handed over when a version that can do it is installed, else refused. */
@RunWith(RobolectricTestRunner.class)
public class OauthLoginLauncherTest {
    private static final String APP = "com.ximalaya.ting.android";

    /**
     * The fields are volatile because the launcher may call back on another thread while await
     * polls them; onLoginSuccess is left empty because no test gets that far.
     */
    static class Recorder implements OauthLoginLauncher.OauthCallback {
        volatile Intent intent;
        volatile int requestCode;
        volatile String notInstalled;
        volatile String failed;

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            this.intent = intent;
            this.requestCode = requestCode;
        }

        @Override
        public void onLoginSuccess(AuthToken authToken, UserProfile profile) {
        }

        @Override
        public void onLoginFailed(String msg) {
            failed = msg;
        }

        @Override
        public void onAppNotInstalled(String msg) {
            notInstalled = msg;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        JaltalorPlatform.init(app);
        // Credentials are set so the app key can be carried into the launch intent.
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
    }

    private Recorder requestQuickLogin() throws Exception {
        Recorder recorder = new Recorder();
        new OauthLoginLauncher(app, recorder, new SimpleSubscriptionEnable()).requestQuickLogin();
        await(() -> recorder.intent != null || recorder.notInstalled != null || recorder.failed != null);
        return recorder;
    }

    /**
     * Registers a fake package with the given version code, plus its login activity, so an intent
     * aimed at that activity can resolve.
     */
    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(APP, APP + ".activity.account.LoginActivity"));
    }

    @Test
    public void withoutTheAppTheUserIsToldToInstallIt() throws Exception {
        Recorder recorder = requestQuickLogin();
        assertNull(recorder.intent);
        assertEquals("未检测到喜马拉雅App，请先安装！", recorder.notInstalled);

        install(117);
        // Version 117 is still refused while 118, in the next test, is accepted, so the cutoff
        // lies between them.
        assertEquals("未检测到喜马拉雅App，请先安装！", requestQuickLogin().notInstalled);
    }

    @Test
    public void aCapableAppIsHandedTheAppsOauthSettings() throws Exception {
        install(118);
        Recorder recorder = requestQuickLogin();

        // The launch uses request code 4096 and carries the configured app key and a "token" grant
        // type as extras.
        assertEquals(4096, recorder.requestCode);
        assertEquals(APP, recorder.intent.getComponent().getPackageName());
        assertEquals("test-app-key", recorder.intent.getStringExtra("app_key"));
        assertEquals("token", recorder.intent.getStringExtra("grant_type"));
    }
}
