/*
 * Before each test a test account signs in at the stub server. Each test then shows one of the
 * user's list screens through Screens and checks the order and content of the rows and where a
 * tapped row leads. Albums subscribed through subscribe are recorded and unsubscribed in signOut.
 * Play history a test writes is deleted at its end, so the stub server's state for this user stays
 * as other tests expect it. Screens.show hosts a fragment, shown waits for a given text and
 * returns the texts on screen, and tapFirst clicks a row and returns the Intent that the click
 * started.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.auth.account.AccountLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApi;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.ui.adapter.view.item.AlbumTrackItemView;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.sdk.fragment.SubscribedFragment;
import com.jaltalor.platform.ui.album.PlaylistFragment;
import com.jaltalor.platform.ui.album2.AlbumFragment;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.jaltalor.platform.ui.subject.Screens.shown;
import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's own lists: subscriptions, purchases, recent plays; a tapped album opens. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * Set by the login callback; its access token also feeds ContentPlatform and the direct
     * play-history calls.
     */
    private AuthToken token;
    /**
     * Albums subscribed in this test; signOut unsubscribes each, even one the test already removed
     * through the UI.
     */
    private final List<String> subscribed = new java.util.ArrayList<>();

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        new AccountLogin(new SimpleSubscriptionEnable(), new AccountLogin.LoginCallback() {
            @Override
            public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
                token = authToken;
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginError(String msg) {
            }
        }).loginByAccount("13800000001", "123456");
        await(() -> token != null);
        SessionManager.getInstance().setCredential(token);
    }

    @After
    public void signOut() throws Exception {
        // The hosted screens are stopped and the subscriptions undone while the session is still
        // signed in; the credential is cleared last.
        Screens.stop();
        for (String albumId : subscribed) change(false, albumId);
        SessionManager.getInstance().setCredential(null);
    }

    private void subscribe(String albumId) throws Exception {
        // Recorded before the call, so the album is still cleaned up if the await below fails.
        subscribed.add(albumId);
        change(true, albumId);
    }

    private static void change(boolean subscribe, String albumId) throws Exception {
        // onFailure is empty, so a failed change shows only as the await timing out.
        final boolean[] done = new boolean[1];
        AlbumSubscriptionApi.SubscribeCallback callback = new AlbumSubscriptionApi.SubscribeCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
            }
        };
        if (subscribe) AlbumSubscriptionApi.subscribe(albumId, new SimpleSubscriptionEnable(), callback);
        else AlbumSubscriptionApi.unsubscribe(albumId, new SimpleSubscriptionEnable(), callback);
        await(() -> done[0]);
    }

    private static Intent tapFirst(FragmentActivity host) {
        // Position 1, because position 0 is the list's refresh header.
        return tapFirst(host, 1);
    }

    /** position counts the list's refresh header */
    private static Intent tapFirst(FragmentActivity host, int position) {
        RecyclerView list = host.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns the Intent of the activity the row's click started, or null if none was started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void subscriptionsShowNewestFirstAndATapOpensTheAlbum() throws Exception {
        subscribe("1002");
        subscribe("2001");
        FragmentActivity host = Screens.show(new PlaylistFragment());
        // Waits until the older subscription's title is on screen, then expects the section title
        // and both album titles.
        List<String> texts = shown(host, "伊索寓言");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的订阅", "经典儿歌100首", "伊索寓言")));
        // Newest first: 2001, subscribed after 1002, is the row above the 1002 album.
        assertTrue(texts.indexOf("经典儿歌100首") < texts.indexOf("伊索寓言"));

        Intent album = tapFirst(host);
        assertEquals("com.jaltalor.platform.ui.album.AlbumLoadingFragment", album.getStringExtra("fragmentClass"));
        // The tapped top row is album 2001, opened through AlbumLoadingFragment.
        assertEquals("2001", album.getStringExtra("albumId"));

        // the row's button unsubscribes: the album leaves the list
        RecyclerView list = host.findViewById(R.id.recycler_view);
        int before = list.getAdapter().getItemCount();
        // Clicking the row's unsubscribe button removes the album, so the adapter shrinks by
        // exactly one item.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_unsubscribe).performClick();
        await(() -> list.getAdapter().getItemCount() == before - 1);
    }

    @Test
    public void theSdksListOnlyPageHasNoTitleAndOpensTheAlbumThroughTheJumpPage() throws Exception {
        subscribe("1001");
        FragmentActivity host = Screens.show(SubscribedFragment.getInstance(false));
        List<String> texts = shown(host, "小熊睡前童话");
        assertFalse(texts.toString(), texts.contains("我的订阅"));

        // The SDK's page opens the album through a JumpParams extra of type 1 that carries the
        // album id.
        JumpParams params = tapFirst(host).getParcelableExtra("jumpProxy");
        assertEquals(1, params.type);
        assertEquals("1001", params.getId());
    }

    @Test
    public void purchasesShowTheBoughtAlbumsAndATapOpensThePaidPage() throws Exception {
        FragmentActivity host = Screens.show(new AlbumFragment());
        // Before any purchase, only the empty-state text is shown.
        assertTrue(shown(host, "还没有购买的专辑").contains("还没有购买的专辑"));

        ContentPlatform.setBought(token.getAccessToken(), 1003);
        // A new fragment is shown because the first one loaded the list before the purchase
        // existed.
        host = Screens.show(new AlbumFragment());
        assertTrue(shown(host, "恐龙探险队").contains("恐龙探险队"));
        Intent album = tapFirst(host);
        // A bought album opens AlbumPurchaseFragment with its id.
        assertEquals("com.jaltalor.platform.ui.album2.AlbumPurchaseFragment", album.getStringExtra("fragmentClass"));
        assertEquals("1003", album.getStringExtra("albumId"));
    }

    /** Takes the track's play out of the user's history (other tests' records of it too). */
    private void forget(String trackId) throws Exception {
        final List<Object> deleted = new java.util.ArrayList<>();
        // deleted_at set to Long.MAX_VALUE removes every record of the track, whatever its time;
        // trackId goes into the JSON unquoted, as a number.
        ApiFactory.Services.getPlayHistoryApi().playHistoryBatchDelete("[{\"track_id\":" + trackId + ",\"deleted_at\":" + Long.MAX_VALUE + "}]",
                null, token.getAccessToken()).subscribe(deleted::add);
        await(() -> !deleted.isEmpty());
    }

    @Test
    public void aTrackTheUserPlayedShowsInRecentPlays() throws Exception {
        // Cleared first, so a record left by an earlier run cannot satisfy the final check.
        forget("10011");
        // 300000 ms is far longer than the test, so the track does not complete on its own.
        PlayerTestSupport.stream("http://127.0.0.1:" + StubServer.PORT + "/content/stream/10011.wav", 300000);
        FragmentActivity host = Screens.show(AlbumDetailFragment.newInstance("1001", null));
        shown(host, "小熊找蜂蜜");
        ViewGroup tracks = host.findViewById(R.id.base_header_recycler_view);
        int row = 0;
        while (!(tracks.getChildAt(row) instanceof AlbumTrackItemView)) row++;
        tracks.getChildAt(row).performClick();
        // The click starts this track before any looper time passes.
        assertEquals("10011", LocalAudioPlayer.getCurrentPlayableId());
        // a second's listening (the player counts it by the wall clock), then the user stops; the record goes up
        for (int i = 0; i < 12; i++) {
            // 12 rounds of 100 ms fake time plus 100 ms sleep give about 1.2 s on both clocks.
            PlayerTestSupport.run(100);
            Thread.sleep(100);
        }
        LocalAudioPlayer.getInstance().stop();
        PlayerTestSupport.run(100);
        // An empty local record table means the play record has been uploaded.
        await(() -> PlayRecordDao.getInstance(host).queryRecords(1).isEmpty());

        // The recent-plays screen replaces the album page in the same host.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AllCategoryFragment()).commitNow();
        assertTrue(shown(host, "小熊找蜂蜜").contains("小熊找蜂蜜"));
        forget("10011");
    }

    @Test
    public void recentPlaysShowTodaysAndEarlierOnesUnderTheirDividersAndATapOpensTheAlbum() throws Exception {
        long now = System.currentTimeMillis();
        // One record ends 3 days earlier (3 × 86400000 ms) and one ends now, so each lands under a
        // different divider.
        String records = "[{\"track_id\":30011,\"album_id\":3001,\"play_end_at\":" + (now - 3 * 86400000L) + ",\"break_second\":30},"
                + "{\"track_id\":20013,\"album_id\":2001,\"play_end_at\":" + now + ",\"break_second\":60}]";
        final List<Object> uploaded = new java.util.ArrayList<>();
        ApiFactory.Services.getPlayHistoryApi().playHistoryBatchUpload(records, token.getAccessToken(), null).subscribe(uploaded::add);
        await(() -> !uploaded.isEmpty());

        FragmentActivity host = Screens.show(new AllCategoryFragment());
        List<String> texts = shown(host, "更早");
        int today = texts.indexOf("今天");
        // The expected order is the today divider, today's track, the earlier divider, then the
        // older track.
        assertTrue(texts.toString(), today >= 0 && today < texts.indexOf("找朋友")
                && texts.indexOf("找朋友") < texts.indexOf("更早") && texts.indexOf("更早") < texts.indexOf("人之初"));

        // Position 0 is the refresh header and 1 the today divider, so row 2 is today's record,
        // from album 2001.
        Intent album = tapFirst(host, 2);
        assertEquals("2001", album.getStringExtra("albumId"));

        // the user's history as other tests expect it
        final List<Object> deleted = new java.util.ArrayList<>();
        // The uploaded records with play_end_at renamed to deleted_at, so exactly those plays are
        // deleted again.
        ApiFactory.Services.getPlayHistoryApi().playHistoryBatchDelete(records.replace("play_end_at", "deleted_at"), null, token.getAccessToken())
                .subscribe(deleted::add);
        await(() -> !deleted.isEmpty());
    }
}
