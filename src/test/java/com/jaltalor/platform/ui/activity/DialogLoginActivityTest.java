/*
 * Drives DialogLoginActivity under Robolectric against the stub sign-in service. The stub server
 * starts once per class. Each test then inits the platform, sets app credentials, clears the
 * session and starts the player service, because a sign-in binds the player. Each test clicks the
 * quick-login button, which turns into the account form here, fills the form and awaits the
 * result. One test checks that a wrong password leaves the session empty and the right one closes
 * the dialog. The other checks that a LoginHelper caller hears of a sign-in made after the dialog
 * was recreated.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog: without the content app it falls back to account login, which signs in at the sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class DialogLoginActivityTest {
    /**
     * Stopped in tearDown, which releases the player and clears its singletons.
     */
    private final PlayerTestSupport player = new PlayerTestSupport();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // Starts signed out even if an earlier test left a credential behind.
        SessionManager.getInstance().setCredential(null);
        // a sign-in refreshes the playlist (app start installs the playlist observers), which binds the player
        player.startService();
    }

    @After
    public void tearDown() {
        player.stop();
        SessionManager.getInstance().setCredential(null);
    }

    /** The text of the SDK's toast, which shows its own layout. */
    private static String toast() {
        // null while no toast has been shown, so an await on toast() keeps polling.
        if (ShadowToast.getLatestToast() == null) return null;
        // The text is read from the toast_text view of the toast's own layout, where the SDK puts
        // it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void accountLoginSignsInAndClosesTheDialog() throws Exception {
        ActivityController<DialogLoginActivity> controller = Robolectric.buildActivity(DialogLoginActivity.class).setup();
        DialogLoginActivity activity = controller.get();

        // no content app to log in through: the quick login turns into account login
        activity.findViewById(R.id.btn_fast_login).performClick();
        // The account form may appear only after posted work runs, hence the await.
        await(() -> activity.findViewById(R.id.et_account) != null);

        // the fields may be filled in either order
        ((EditText) activity.findViewById(R.id.et_password)).setText("654321");
        ((EditText) activity.findViewById(R.id.et_account)).setText("13800000001");
        // The button is enabled once both fields hold text, whichever field was filled first.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        ((EditText) activity.findViewById(R.id.et_password)).setText("654321");
        activity.findViewById(R.id.btn_login).performClick();
        // The wrong password (654321) produces the error toast and stores no credential.
        await(() -> "账号或密码错误".equals(toast()));
        assertNull(SessionManager.getInstance().getCredential());

        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        // The right password finishes the activity; by then the profile and a non-empty access
        // token are in SessionManager.
        await(activity::isFinishing);
        assertEquals("豆豆妈妈", SessionManager.getInstance().getProfile().getNickname());
        assertTrue(SessionManager.getInstance().getCredential().getAccessToken().length() > 0);
    }

    @Test
    public void aSignInOnTheDialogRecreatedByARotationReachesTheCaller() throws Exception {
        List<String> told = new ArrayList<>();
        LoginHelper.login(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId) {
                told.add("signed in " + userId);
            }

            @Override
            public void onLoginFailure() {
                told.add("failed");
            }
        });
        // The activity is built from the intent that LoginHelper.login started, so it carries
        // whatever login put in it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DialogLoginActivity> controller = Robolectric.buildActivity(DialogLoginActivity.class, started).setup();
        // Recreating destroys and rebuilds the activity as a rotation would; this alone must not
        // call the callback.
        controller.recreate();
        assertEquals("[]", told.toString());

        DialogLoginActivity activity = controller.get();
        activity.findViewById(R.id.btn_fast_login).performClick();
        await(() -> activity.findViewById(R.id.et_account) != null);
        ((EditText) activity.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        await(() -> !told.isEmpty());
        // The callback gets the same user id as the credential now stored in the session.
        assertEquals("[signed in " + SessionManager.getInstance().getCredential().getUserId() + "]", told.toString());
    }
}
