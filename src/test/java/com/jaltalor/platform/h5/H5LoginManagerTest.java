/*
 * Runs the H5 sign-in flow end to end against the stub server. startH5Login starts an activity;
 * the test builds that WebViewActivity from the started intent and reads the login URL its web
 * view loaded. It then fetches that URL itself with redirects off, to get the address the server
 * sends back. When that address is handed to the page's WebViewClient, the client must intercept
 * it and close the page. SessionManager must then hold a token whose access token and user id
 * match that address's query parameters. The credential is cleared before and after each test,
 * around starting and stopping the player service.
 */
package com.jaltalor.platform.h5;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.ui.activity.WebViewActivity;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 sign-in: the sign-in service's login page opens in the web page, and its redirect back signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class H5LoginManagerTest {
    private final PlayerTestSupport player = new PlayerTestSupport();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Clearing the credential here means the token read at the end can only come from this
        // test's redirect.
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        SessionManager.getInstance().setCredential(null);
        player.startService();
    }

    @After
    public void tearDown() {
        player.stop();
        SessionManager.getInstance().setCredential(null);
    }

    @Test
    public void loginPageRedirectSignsInAndClosesThePage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5LoginManager.getInstance().startH5Login(caller);
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the assignment inside the
        // condition keeps the intent from the poll that finds it.
        await(() -> (started[0] = shadowOf(caller).getNextStartedActivity()) != null);

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started[0]).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        String loginUrl = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loginUrl, loginUrl.contains("oauth2/h5_login"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The login URL itself is not intercepted, so the web view loads it normally.
        assertFalse(client.shouldOverrideUrlLoading(webView, loginUrl));

        // the login page (as the browser follows it) sends the page back to the app's address with the tokens
        String back;
        // With redirects off, the response keeps its Location header instead of OkHttp following
        // it. try-with-resources closes the response.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(loginUrl).build()).execute()) {
            back = response.header("Location");
        }
        assertTrue(client.shouldOverrideUrlLoading(webView, back));
        // Awaited rather than asserted, because the page may finish after shouldOverrideUrlLoading
        // has returned.
        await(page::isFinishing);
        AuthToken token = SessionManager.getInstance().getCredential();
        // Both expected values are read from the redirect address, so the test does not fix the
        // stub's token values.
        assertEquals(android.net.Uri.parse(back).getQueryParameter("ximalayaAccessToken"), token.getAccessToken());
        assertEquals(android.net.Uri.parse(back).getQueryParameter("ximalayaUid"), token.getUserId());
    }
}
