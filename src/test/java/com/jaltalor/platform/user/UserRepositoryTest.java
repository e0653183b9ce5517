/*
 * Checks how the user repository hands out the session's access token, and how account and
 * password sign-in and phone code sign-in produce a session. Session state lives in the
 * SessionManager singleton, which setUp clears before every test. signIn plants a credential
 * directly, while the sign-in tests go through the stub server after setting app credentials.
 * Results arrive through callbacks, so small recorder classes store them in volatile fields and
 * await polls those fields until one is set.
 */
package com.jaltalor.platform.user;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.auth.account.AccountLogin;
import com.jaltalor.platform.auth.account.VerifyCodeLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.sdk.user.BindThirdUser;
import com.jaltalor.platform.sdk.user.BindThirdUserRequest;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.ContentAccounts;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The user's session: signing in gives it, the SDK's requests take its token while it lasts, none after 30 days. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    /**
     * Records the last value, the error and whether the stream ended. done turns true on
     * completion or on error, so a wait on it ends either way.
     */
    static class Token implements Observer<String> {
        /**
         * Volatile because callbacks may land on another thread while the test thread polls these
         * fields.
         */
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
        // A null credential signs the user out, so no test sees a session left by another.
        SessionManager.getInstance().setCredential(null);
    }

    static void signIn(long loginTime) {
        AuthToken token = new AuthToken();
        token.setAccessToken("access-1");
        token.setRefreshToken("refresh-1");
        token.setUserId("uid-1");
        token.setLoginTime(loginTime);
        // The expiry is an hour ahead, so the token itself never lapses in these tests; only the
        // login time decides the 30 day rule.
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600000L);
        SessionManager.getInstance().setCredential(token);
    }

    /**
     * requested is passed straight to fetchAccessToken. The wait ends on completion or error,
     * never on a value alone.
     */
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
        // 31L keeps the product a long: 31 * 24 * 3600000 is 2,678,400,000 ms, past the int
        // maximum of 2,147,483,647. In int arithmetic it would wrap to a negative number and place
        // the login in the future.
        signIn(System.currentTimeMillis() - 31L * 24 * 3600000L);

        Token requested = accessToken(true);
        assertNull(requested.value);
        assertNotNull(requested.error);
        assertNull(SessionManager.getInstance().getCredential());
        // With false, the repository completes with this marker value rather than an error.
        assertEquals("null_observable_string", accessToken(false).value);
    }

    /**
     * The failed and error callbacks both write to failure, so a test only tells success from its
     * absence.
     */
    static class Login implements AccountLogin.LoginCallback {
        volatile AuthToken token;
        volatile UserProfile profile;
        volatile String failure;

        @Override
        public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
            token = authToken;
            profile = userProfile;
        }

        @Override
        public void onLoginFailed(String msg) {
            failure = msg;
        }

        @Override
        public void onLoginError(String msg) {
            failure = msg;
        }
    }

    static Login login(String account, String password) throws Exception {
        Login login = new Login();
        new AccountLogin(new SimpleSubscriptionEnable(), login).loginByAccount(account, password);
        // Ends on either outcome, so a wrong password returns with failure set and token null.
        await(() -> login.token != null || login.failure != null);
        return login;
    }

    @Test
    public void signingInWithAccountAndPasswordGivesTheSessionThatBindsTheHostsUser() throws Exception {
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        assertEquals("账号或密码错误", login("13800000001", "654321").failure);

        Login login = login("13800000001", "123456");
        assertEquals("豆豆妈妈", login.profile.getNickname());
        assertEquals("7001", login.token.getUserId());
        // a password whose MD5 begins with zeros
        assertEquals("7002", login("13800000002", "100175").token.getUserId());
        // The returned token is put into the session by hand, and the repository must then hand
        // back that same access token.
        SessionManager.getInstance().setCredential(login.token);
        assertEquals(login.token.getAccessToken(), accessToken(true).value);

        final String[] bound = new String[1];
        // The bind request posts the host's own user id. Its callback writes either the server
        // message or a failure text, so the await ends in both cases.
        new BindThirdUserRequest().bindThirdUser("host-user-1", new BindThirdUser.BindThirdUserCallback() {
            @Override
            public void onSuccess(String message) {
                bound[0] = message;
            }

            @Override
            public void onFailure(Exception e) {
                bound[0] = "failed: " + e;
            }
        });
        await(() -> bound[0] != null);
        assertEquals("success", bound[0]);
    }

    /**
     * Login errors and code errors share the error field, and the send confirmation lands in
     * message.
     */
    static class CodeLogin implements VerifyCodeLogin.VerifyCodeCallback {
        volatile AuthToken token;
        volatile UserProfile profile;
        volatile String message;
        volatile String error;

        @Override
        public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
            token = authToken;
            profile = userProfile;
        }

        @Override
        public void onLoginError(String msg) {
            error = msg;
        }

        @Override
        public void onMessage(String msg) {
            message = msg;
        }

        @Override
        public void onVerifyCodeError(String msg) {
            error = msg;
        }
    }

    @Test
    public void signingInWithTheCodeSentToThePhone() throws Exception {
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        CodeLogin login = new CodeLogin();
        VerifyCodeLogin codeLogin = new VerifyCodeLogin(new SimpleSubscriptionEnable(), login);

        codeLogin.requestVerifyCode("12345");
        await(() -> login.error != null);
        assertEquals("手机号格式不正确", login.error);

        // Reset before reuse: the next await polls for a non-null error, so the stale format error
        // would end it at once.
        login.error = null;
        codeLogin.requestVerifyCode("13800000001");
        await(() -> login.message != null || login.error != null);
        assertEquals("验证码发送成功", login.message);
        // A leading x makes the code differ from the one the stub recorded for this phone.
        codeLogin.loginByVerifyCode("13800000001", "x" + ContentAccounts.sentCode("13800000001"));
        await(() -> login.error != null);
        assertEquals("验证码错误", login.error);

        codeLogin.loginByVerifyCode("13800000001", ContentAccounts.sentCode("13800000001"));
        await(() -> login.token != null);
        assertEquals("豆豆妈妈", login.profile.getNickname());
        assertEquals("7001", login.token.getUserId());
    }
}
