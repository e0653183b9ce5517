/*
 * Signs a test account in through AccountLogin against the stub server and stores the token in
 * SessionManager. It then subscribes and unsubscribes albums with SubscribeAlbumRequest and lists
 * the subscriptions with SubscribedAlbumRequest. Every subscribe callback appends to results in
 * arrival order, and each await on its size waits for one request before the next is sent. The
 * listing helper collects album titles and the page, and checks that the page's total matches the
 * titles received.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.auth.account.AccountLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The host subscribes its signed-in user to albums and reads the subscriptions back, newest first. */
@RunWith(RobolectricTestRunner.class)
public class SubscribedAlbumRequestTest {
    /**
     * Holds Booleans from onSuccess and messages from onFailure, in call order, which the string
     * assertion relies on.
     */
    private final List<Object> results = new ArrayList<>();

    @After
    public void signOut() {
        SessionManager.getInstance().setCredential(null);
    }

    private SubscribedAlbum.SubscribeCallback record() {
        return new SubscribedAlbum.SubscribeCallback() {
            @Override
            public void onSuccess(boolean subscribed) {
                results.add(subscribed);
            }

            @Override
            public void onFailure(Exception e) {
                results.add(e.getMessage());
            }
        };
    }

    private List<String> subscriptions() throws Exception {
        final List<String> titles = new ArrayList<>();
        // A one-element array, so the anonymous callback can assign the page the helper waits on.
        final XmlyPage[] page = new XmlyPage[1];
        new SubscribedAlbumRequest().loadSubscribedAlbums(new SubscribedAlbum.SubscribedAlbumCallback() {
            @Override
            public void onSubscribedAlbumSuccess(List<XmlyAlbum> albums, XmlyPage p) {
                for (XmlyAlbum album : albums) titles.add(album.getAlbumName());
                page[0] = p;
            }

            @Override
            public void onSubscribedAlbumFailure(Exception e) {
                titles.add(e.getMessage());
                // On failure titles holds the message, which ends the await; page stays null so
                // the count check is skipped and the caller sees the message among the titles.
                page[0] = null;
            }
        });
        await(() -> !titles.isEmpty() || page[0] != null);
        // Equal only when every subscription arrived in this single page.
        if (page[0] != null) assertEquals(titles.size(), page[0].getTotalCount());
        return titles;
    }

    @Test
    public void subscribedAlbumsAreListedNewestFirstAndAnUnsubscribedOneLeaves() throws Exception {
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        final AuthToken[] token = new AuthToken[1];
        // Both failure callbacks are empty, so a rejected login shows only as the await below
        // timing out.
        new AccountLogin(new SimpleSubscriptionEnable(), new AccountLogin.LoginCallback() {
            @Override
            public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
                token[0] = authToken;
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginError(String msg) {
            }
        }).loginByAccount("13800000001", "123456");
        await(() -> token[0] != null);
        SessionManager.getInstance().setCredential(token[0]);

        SubscribeAlbumRequest request = new SubscribeAlbumRequest();
        request.subscribeAlbum(new AlbumCore("1001", 4097), record());
        // Awaiting each reply before the next call keeps results in call order.
        await(() -> results.size() == 1);
        request.subscribeAlbum(new AlbumCore("1003", 4098), record());
        await(() -> results.size() == 2);
        // only album types 4097 and 4098 may be subscribed
        request.subscribeAlbum(new AlbumCore("1002", 1), record());
        // Two successful subscribes, then the rejection message for type 1.
        assertEquals("[true, true, 不支持的订阅类型！]", results.toString());
        // (other tests' subscriptions of this user may follow)
        List<String> titles = subscriptions();
        // Newest first: album 1003, subscribed last, heads the list.
        assertEquals("恐龙探险队", titles.get(0));
        assertTrue(titles.toString(), titles.contains("小熊睡前童话"));

        request.unsubscribeAlbum(new AlbumCore("1003", 4098), record());
        await(() -> results.size() == 4);
        // An unsubscribe reports onSuccess(false).
        assertEquals(false, results.get(3));
        titles = subscriptions();
        assertTrue(titles.toString(), titles.contains("小熊睡前童话") && !titles.contains("恐龙探险队"));
        // Removes the remaining subscription, so the user's list is back where the test found it.
        request.unsubscribeAlbum(new AlbumCore("1001", 4097), record());
        await(() -> results.size() == 5);
    }
}
