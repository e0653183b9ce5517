package com.jaltalor.platform.user;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.rxcore.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The user's session as the SDK's requests take it: a token while signed in, none after 30 days. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    static class Token implements Observer<String> {
        volatile String value;
        volatile Throwable error;
        volatile boolean done;

        @Override
        public void onNext(String s) {
            value = s;
        }

        @Override
        public void onCompleted() {
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }
    }

    @Before
    public void setUp() {
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().setCredential(null);
    }

    static void signIn(long loginTime) {
        AuthToken token = new AuthToken();
        token.setAccessToken("access-1");
        token.setRefreshToken("refresh-1");
        token.setUserId("uid-1");
        token.setLoginTime(loginTime);
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600000L);
        SessionManager.getInstance().setCredential(token);
    }

    static Token accessToken(boolean requested) throws Exception {
        Token token = new Token();
        UserRepository.getInstance().fetchAccessToken(requested).subscribe(token);
        await(() -> token.done);
        return token;
    }

    @Test
    public void signedInTheAccessTokenIsTheSessionsAndThePaidRequestsGetIt() throws Exception {
        signIn(System.currentTimeMillis());

        assertEquals("access-1", accessToken(true).value);
        final AuthInfo[] info = new AuthInfo[1];
        UserRepository.Holder.getInstance().fetchDefaultAuthInfo().subscribe(authInfo -> info[0] = authInfo);
        await(() -> info[0] != null);
        assertEquals("access-1", info[0].accessToken);
    }

    @Test
    public void aSessionOlderThan30DaysIsClearedAndTheTokenRefused() throws Exception {
        signIn(System.currentTimeMillis() - 31L * 24 * 3600000L);

        Token requested = accessToken(true);
        assertNull(requested.value);
        assertNotNull(requested.error);
        assertNull(SessionManager.getInstance().getCredential());
        assertEquals("null_observable_string", accessToken(false).value);
    }
}
