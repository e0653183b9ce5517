/*
 * Drives WebViewActivity under Robolectric to check that a page whose URL comes from RecordApi's
 * POST path is treated differently from a page on another address. The first test signs a user in
 * through SessionManager, then reads the token through the JS bridge before and after the web view
 * loads the platform page. The second sends a microphone PermissionRequest through the web view's
 * chrome client and then grants RECORD_AUDIO to the activity. The After method clears the session
 * so that one test's sign-in does not carry into the other.
 */
package com.jaltalor.platform.ui.webview.config;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.api.RecordApi;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.POST;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages of the content platform's own hosts get the user's tokens and the capture they ask for; others don't. */
@RunWith(RobolectricTestRunner.class)
public class TrustedPagesTest {

    /** A page on the content platform's host, as its API names it. */
    private static String platformPage() throws Exception {
        // Reads the URL from the @POST annotation on trackBatchRecords, so the tests use the value
        // the API declares; getMethod throws NoSuchMethodException if that signature changes.
        return RecordApi.class.getMethod("trackBatchRecords", String.class, String.class, String.class).getAnnotation(POST.class).value();
    }

    private static WebViewActivity open(String url) {
        // The activity reads the page address from the "mUrl" extra; setup() takes it through
        // create, start and resume so that its web view exists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("mUrl", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @After
    public void signOut() {
        // SessionManager is a single shared instance, so the credential set in one test is removed
        // here.
        SessionManager.getInstance().clearSession();
    }

    @Test
    public void onlyAPlatformPageReadsTheSignedInUsersToken() throws Exception {
        AuthToken token = new AuthToken();
        token.setAccessToken("token-7001");
        token.setUserId("7001");
        token.setLoginTime(System.currentTimeMillis());
        // Both the credential and the profile are set, with the same user id 7001, before any page
        // opens.
        SessionManager.getInstance().setCredential(token);
        UserProfile profile = new UserProfile();
        profile.setUserId(7001);
        SessionManager.getInstance().setProfile(profile);

        // The first page is on a loopback address rather than the platform's host, so the bridge
        // is expected to return null for it.
        WebView webView = open("http://127.0.0.1:18765/content/page.html").findViewById(R.id.web_view);
        // The bridge wraps the activity's own web view; the test expects its answer to follow the
        // URL that view last loaded, so the same bridge gives null here and the token later.
        XiaoyaH5WebPageClient.JsBridge bridge = new XiaoyaH5WebPageClient.JsBridge(null, webView, new XiaoyaH5WebPageClient.JsonMapper());
        assertNull(bridge.queryXimalayaAccessToken());

        // Under Robolectric, loadUrl records the URL without fetching it, which is enough for the
        // bridge's check.
        webView.loadUrl(platformPage());
        assertTrue(bridge.queryXimalayaAccessToken().contains("token-7001"));
    }

    @Test
    public void aPlatformPageGetsTheMicrophoneOnlyOnceTheUserAllowsIt() throws Exception {
        WebViewActivity page = open(platformPage());
        Capture request = new Capture(Uri.parse(platformPage()));
        // The request goes to the chrome client the activity installed; the test expects it to be
        // held rather than granted while the app lacks RECORD_AUDIO.
        shadowOf((WebView) page.findViewById(R.id.web_view)).getWebChromeClient().onPermissionRequest(request);
        assertNull(request.granted);

        shadowOf(page).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result callback is called by hand, since Robolectric does not deliver it after
        // grantPermissions; the test expects this to grant the held page request.
        page.onRequestPermissionsResult(66, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, request.granted);
    }

    /** A page's request for the microphone. */
    private static class Capture extends PermissionRequest {
        private final Uri origin;
        /**
         * Stays null until grant is called, so a pending request can be told apart from a granted
         * one; deny leaves it null as well.
         */
        String[] granted;

        Capture(Uri origin) {
            this.origin = origin;
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            // Asks for audio capture only, so the granted array can be compared whole.
            return new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
        }
    }
}
