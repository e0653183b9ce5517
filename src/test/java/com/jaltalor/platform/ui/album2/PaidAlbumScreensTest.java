/*
 * Drives a paid album's page under Robolectric against the stub content server. Before each test
 * the stub server is started, the platform is initialised with test credentials, the session is
 * cleared and the player service starts. Each test opens the page through JumpProxyActivity and
 * polls the main looper until the expected text is visible. Helpers collect visible TextView texts
 * from the view tree, force a layout of the track list so its rows exist, and find a row by title.
 * Tests that sign in clear the session again in a finally block, and tearDown stops the player.
 */
package com.jaltalor.platform.ui.album2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.RxMessage;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid album's page: its header, tabs, buy bar and track list, from the content platform, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaidAlbumScreensTest {
    /**
     * Owns the player service that setUp starts and tearDown stops, so the playback tests have a
     * running player.
     */
    private final PlayerTestSupport player = new PlayerTestSupport();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // Clears any credential an earlier test left, so every test starts signed out; the
        // locked-track test depends on that to reach the login dialog.
        SessionManager.getInstance().setCredential(null);
        player.startService();
    }

    @After
    public void tearDown() {
        player.stop();
    }

    /**
     * Polls up to 200 times, each round advancing the main looper's clock by 50 ms and sleeping 10
     * ms of real time so work on background threads can deliver. That is 10 s of simulated time
     * and at least 2 s of real time. The last call checks the condition once more, so a condition
     * that turned true in the final round still passes; otherwise the test fails with "timed out".
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Walks the tree depth first and appends the text of each TextView, including subclasses such
     * as buttons and edit fields. A view that is not VISIBLE stops the descent into its whole
     * subtree, so hidden labels never count as shown. The list is filled in tree order and
     * returned.
     */
    public static List<String> texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    /** The paid album as the SDK's page container opens it (type 18). */
    private static JumpProxyActivity openPaidAlbum(String albumId, String title) {
        // The javadoc gives 18 as the type the SDK's container uses for a paid album; target
        // carries the album id and title the text the header is expected to show.
        JumpParams params = new JumpParams(18);
        params.target = albumId;
        params.title = title;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class).putExtra("jumpProxy", params);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // page starts loading from the stub as soon as it is built.
        return Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
    }

    /** The list's row that shows the title. */
    public static View row(RecyclerView list, String title) {
        // Only children the RecyclerView has laid out are searched, so the list must be measured
        // and laid out first, as trackRow does. A row matches when any visible text inside it
        // equals the title exactly; otherwise an AssertionError names the missing title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** Signs a user in with a token of an hour. */
    private static void signIn(String accessToken, String userId) {
        // Both timestamps come from the current clock, and the expiry is 3,600,000 ms later, which
        // is one hour.
        AuthToken token = new AuthToken();
        token.setAccessToken(accessToken);
        token.setUserId(userId);
        token.setLoginTime(System.currentTimeMillis());
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600000L);
        SessionManager.getInstance().setCredential(token);
    }

    /** Opens the track tab and waits for the row that shows the title. */
    private static View trackRow(Activity activity, String title) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // After the pager moves to index 1, the track tab, the list may not exist yet, so the poll
        // returns false until it does. Each round forces a measure and layout at exactly 1080×1920
        // so the RecyclerView binds rows for whatever data has arrived; without this, row() would
        // have no children to search.
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            if (list == null) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return texts(list, new ArrayList<>()).contains(title);
        });
        // The list is looked up again because the lambda's local variable is out of scope here.
        return row(activity.findViewById(R.id.recycler_view), title);
    }

    @Test
    public void anUnboughtAlbumShowsItsHeaderAndBuyBarAndALockedTrackAsksForSignIn() throws Exception {
        // Album 2002 is unbought and the session is signed out, so the buy bar shows the price and
        // tapping its track starts the login dialog rather than playback.
        JumpProxyActivity activity = openPaidAlbum("2002", "英文儿歌");
        await(() -> texts(activity).contains("主播：Miss Lily"));
        List<String> shown = texts(activity);
        assertTrue(shown.contains("英文儿歌"));
        // The intro is matched as a single TextView whose two numbered lines are joined by a
        // newline.
        assertTrue(shown.contains("1, 跟着唱，学英语\n2, 旋律简单好记"));
        assertTrue(shown.contains("详情"));
        assertTrue(shown.contains("节目"));
        assertEquals("9.9元 购买专辑", ((TextView) activity.findViewById(R.id.btn_buy)).getText().toString());

        // the album's one track, locked
        trackRow(activity, "Twinkle Twinkle Little Star").performClick();
        // The start is recorded on the application's shadow, not the activity's. The peek leaves
        // the intent queued, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DialogLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFreeTrialTrackPlaysTheAlbumsListAndOpensThePlayer() throws Exception {
        // Album 1003 is the one whose first track can be played while signed out.
        JumpProxyActivity activity = openPaidAlbum("1003", "恐龙探险队");
        await(() -> texts(activity).contains("主播：探险博士"));
        trackRow(activity, "恐龙蛋的秘密").performClick();
        LocalAudioPlayer audio = LocalAudioPlayer.getInstance();
        // The tag and the playable id are both compared as whole strings; waiting for both ensures
        // playback switched to this album and this track.
        await(() -> "6___1003".equals(LocalAudioPlayer.getCurrentTag()) && "10031".equals(LocalAudioPlayer.getCurrentPlayableId()));
        // Tapping one track loads the album's full list of two tracks, not only the tapped one.
        assertEquals(2, audio.getPlayList().size());
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the list follows the player: the playing row is marked
        await(() -> trackRow(activity, "恐龙蛋的秘密").findViewById(R.id.tv_title).isSelected());
        assertFalse(trackRow(activity, "霸王龙来了").findViewById(R.id.tv_title).isSelected());
    }

    @Test
    public void theSortButtonReloadsTheTracksInTheOtherOrder() throws Exception {
        JumpProxyActivity activity = openPaidAlbum("1003", "恐龙探险队");
        await(() -> texts(activity).contains("主播：探险博士"));
        // A smaller top means higher in the list: by default the first track sits above the
        // second, and after the sort tap the order is reversed.
        assertTrue(trackRow(activity, "恐龙蛋的秘密").getTop() < trackRow(activity, "霸王龙来了").getTop());
        activity.findViewById(R.id.tv_list_sort).performClick();
        await(() -> trackRow(activity, "霸王龙来了").getTop() < trackRow(activity, "恐龙蛋的秘密").getTop());
        // The count label still shows two tracks after the list is reloaded in the other order.
        assertEquals("（共2首）", ((TextView) activity.findViewById(R.id.tv_track_count)).getText().toString());
    }

    @Test
    public void aPurchaseRefreshRestartsThePlayingTrackAtItsIndex() throws Exception {
        // Signs in so the stub can record the later purchase against this access token.
        signIn("access-refresh", "uid-refresh");
        try {
            JumpProxyActivity activity = openPaidAlbum("1003", "恐龙探险队");
            await(() -> texts(activity).contains("主播：探险博士"));
            trackRow(activity, "恐龙蛋的秘密");
            // Reversing the order first puts the tapped track at index 1, so the refresh is
            // checked for keeping that index instead of falling back to 0.
            activity.findViewById(R.id.tv_list_sort).performClick();
            await(() -> trackRow(activity, "霸王龙来了").getTop() < trackRow(activity, "恐龙蛋的秘密").getTop());
            trackRow(activity, "恐龙蛋的秘密").performClick();
            LocalAudioPlayer audio = LocalAudioPlayer.getInstance();
            await(() -> "10031".equals(LocalAudioPlayer.getCurrentPlayableId()) && audio.isPlaying());
            assertEquals(1, audio.getCurrentIndex());

            // The one-element array lets the lambda set a flag. It turns true on the first message
            // on bus code 257, and the test takes that as the end of the refresh.
            final boolean[] refreshed = new boolean[1];
            RxEventBus.getInstance().toObservable(257, RxMessage.class).subscribe(m -> refreshed[0] = true);
            // From now on the stub answers album 1003 as bought for this token, so a reload
            // returns the bought data.
            ContentPlatform.setBought("access-refresh", 1003);
            // what the pay page posts once the order is paid
            RxEventBus.getInstance().post(7, new RxMessage(0, "confirmPayAlbum_1003"));
            await(() -> refreshed[0]);
            // The playlist was rebuilt: its first entry now has type 4096, and the same track is
            // still current at the same index.
            assertEquals(4096, audio.getPlayList().get(0).getType());
            assertEquals("10031", LocalAudioPlayer.getCurrentPlayableId());
            assertEquals(1, audio.getCurrentIndex());
        } finally {
            // Runs even when an assertion fails, so later tests never inherit this token.
            SessionManager.getInstance().setCredential(null);
        }
    }

    @Test
    public void aSignedInOrderGoesToTheCashierAndOnlyABoughtAlbumLosesItsBuyBar() throws Exception {
        // A signed-in user taps buy, so the order goes to the cashier web page instead of the
        // login dialog.
        signIn("access-albumb", "uid-albumb");
        try {
            JumpProxyActivity activity = openPaidAlbum("2002", "英文儿歌");
            await(() -> texts(activity).contains("9.9元 购买专辑"));
            TextView buy = activity.findViewById(R.id.btn_buy);
            buy.performClick();
            // the order goes to the cashier page; nothing is bought by that
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(WebViewActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            // A second page for the same album still shows the buy bar, because placing an order
            // bought nothing.
            JumpProxyActivity again = openPaidAlbum("2002", "英文儿歌");
            await(() -> texts(again).contains("9.9元 购买专辑"));

            // Only after the stub marks album 2002 bought for this token does a newly opened page
            // lose the bar.
            ContentPlatform.setBought("access-albumb", 2002);
            JumpProxyActivity bought = openPaidAlbum("2002", "英文儿歌");
            await(() -> texts(bought).contains("主播：Miss Lily"));
            // The bought page has no buy button in its layout at all, so findViewById returns null
            // rather than a hidden view.
            assertNull(bought.findViewById(R.id.btn_buy));
        } finally {
            SessionManager.getInstance().setCredential(null);
        }
    }
}
