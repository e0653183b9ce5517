/*
 * Robolectric test of album subscriptions against the stub server. signIn starts the server,
 * initializes the platform, sets credentials and logs the test account in, then stores the token
 * and profile in SessionManager. The answer helper runs one subscription call and reduces its
 * callback to a short string. The test listens on RxEventBus and checks which subscription changes
 * were announced, in order.
 */
package com.jaltalor.platform.logic.user;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.auth.account.AccountLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;

/** Album subscriptions: only a signed-in user has them; each change is announced with the album's id. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSubscriptionApiTest {
    /**
     * Handed to every API call and to the event bus listener, so all subscriptions made in a test
     * live in one holder.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    /** Signs the platform's test user in, as the login dialog does. */
    public static void signIn() throws Exception {
        StubServer.start();
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // A one-element array lets the anonymous callback hand the token back to the waiting
        // method.
        final AuthToken[] token = new AuthToken[1];
        new AccountLogin(new SimpleSubscriptionEnable(), new AccountLogin.LoginCallback() {
            @Override
            public void onLoginSuccess(AuthToken authToken, UserProfile profile) {
                // SessionManager is what makes the user count as signed in; before this the query
                // answers with the not-logged-in message.
                SessionManager.getInstance().setCredential(authToken);
                SessionManager.getInstance().setProfile(profile);
                token[0] = authToken;
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginError(String msg) {
            }
        }).loginByAccount("13800000001", "123456");
        // Blocks until the success callback has set the token; the failure callbacks set nothing.
        await(() -> token[0] != null);
        // in the baby mode the login goes on to fetch the user's baby profile
        if (TemporaryProperties.getInstance(RuntimeEnvironment.getApplication()).isIndustry16()) {
            await(() -> SessionManager.getInstance().getBabyInfo() != null);
        }
    }

    /** What a call answered: "ok" (success; for a query: subscribed), "no" (not subscribed) or the failure's message. */
    private String answer(String call, String albumId) throws Exception {
        final String[] answer = new String[1];
        AlbumSubscriptionApi.SubscribeCallback callback = new AlbumSubscriptionApi.SubscribeCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "ok";
            }

            @Override
            public void onFailure(Exception e) {
                answer[0] = e == null ? "no" : e instanceof JaltalorException ? ((JaltalorException) e).getErrorMsg() : "error";
            }
        };
        // Only one branch matches the call name; each call ends by invoking one of the two
        // callback methods.
        if (call.equals("query")) AlbumSubscriptionApi.querySubscribeState(albumId, subscriptions, callback);
        if (call.equals("subscribe")) AlbumSubscriptionApi.subscribe(albumId, subscriptions, callback);
        if (call.equals("unsubscribe")) AlbumSubscriptionApi.unsubscribe(albumId, subscriptions, callback);
        if (call.equals("ensure")) AlbumSubscriptionApi.ensureSubscribed(albumId, subscriptions, callback);
        await(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Running both before and after each test means every test starts and ends signed out.
     */
    @Before
    @After
    public void signOut() {
        SessionManager.getInstance().clearSession();
    }

    @Test
    public void aSignedInUserSubscribesAndUnsubscribesAndEachChangeIsAnnounced() throws Exception {
        StubServer.start();
        // Before signing in, a query fails with the not-logged-in message instead of answering
        // "no".
        assertEquals("用户未登录~", answer("query", "1001"));

        signIn();
        final List<String> events = new ArrayList<>();
        // Each message on this bus channel is recorded as code:object, so the list shows each
        // announced change with the album's id.
        subscriptions.addSubscription(RxEventBus.getInstance().toObservable(5, RxMessage.class)
                .subscribe(message -> events.add(message.getCode() + ":" + message.getObject())));
        assertEquals("no", answer("query", "1001"));
        assertEquals("ok", answer("ensure", "1001"));
        assertEquals("ok", answer("query", "1001"));
        // Ensuring an album that is already subscribed succeeds again, but it does not add a
        // second subscribe event.
        assertEquals("ok", answer("ensure", "1001"));
        assertEquals("no", answer("query", "2001"));
        assertEquals("ok", answer("unsubscribe", "1001"));
        assertEquals("no", answer("query", "1001"));
        // A subscribe to an unknown album fails with the server's message, and nothing is
        // announced for it.
        assertEquals("专辑不存在", answer("subscribe", "9999"));
        // Only two changes were announced: the first ensure (code 1) and the unsubscribe (code 0),
        // both for album 1001.
        assertEquals("[1:1001, 0:1001]", events.toString());
    }
}
