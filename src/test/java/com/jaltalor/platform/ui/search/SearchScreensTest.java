/*
 * Drives the content SDK's search pages under Robolectric against the stub server. Each test
 * either adds a search fragment to a bare FragmentActivity, or opens JumpProxyActivity with jump
 * type 13 and types into its search box. Helpers poll the main looper until all wanted texts are
 * visible, tap the nearest clickable parent of a label, and read the topmost fragment to see which
 * page a tap opened. Playback is checked through LocalAudioPlayer's list and index and through the
 * start of MusicPlayerActivity. tearDown stops the player, restores Normal SDK mode and removes
 * the album-detail callback, so the data-mode test leaves nothing behind.
 */
package com.jaltalor.platform.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.PlatformCallbacks;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.TemporaryProperties;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content SDK's search pages, answered by the replacement content platform. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    private final PlayerTestSupport player = new PlayerTestSupport();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // the SDK's settings as this test's fresh application holds them (industry 0: every hot word)
        Field properties = TemporaryProperties.class.getDeclaredField("instance");
        properties.setAccessible(true);
        properties.set(null, null);
    }

    @After
    public void tearDown() {
        player.stop();
        // Set back after every test, because the data-mode test changes this static mode and it
        // would otherwise affect the tests that run after it.
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Normal);
        PlatformCallbacks.setAlbumDetailCallback(null);
    }

    static FragmentActivity host(Fragment page) {
        // A plain FragmentActivity hosts the fragment, and commitNow adds it synchronously to the
        // content root.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    /** Runs the page's requests until it shows the texts (up to 10 s). */
    static List<String> shown(Activity a, String... text) throws InterruptedException {
        // Waits until every given text is visible at once (containsAll), with at most 100 rounds
        // of 200 ms of looper time plus 100 ms of sleep; with no texts it returns at once, because
        // containsAll of an empty list is true.
        for (int i = 0; i < 100 && !texts(a).containsAll(List.of(text)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        return texts(a);
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Visible TextViews only, in depth-first order, and a hidden view hides its whole subtree.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /** The view showing the text, or the nearest of its parents that takes clicks. */
    static View clickable(View v, String text) {
        // Hidden subtrees are skipped. On an exact text match it climbs the parents until one is
        // clickable, so a tap on a label reaches the row that owns the listener. It returns null
        // when no visible TextView matches, and callers that call performClick on the result would
        // then fail.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.isClickable()) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void trackSearchListsTheTracksAndPlaysTheTappedOne() throws Exception {
        player.startService();
        // Opens the track results fragment directly for the keyword "小熊", without going through
        // the search page.
        FragmentActivity activity = host(SearchTrackFragment.newInstance("小熊"));
        List<String> shown = shown(activity, "小熊找蜂蜜");
        assertTrue(shown.toString(), shown.containsAll(List.of("声音搜索结果", "月亮上的小熊", "小熊的生日")));

        clickable(activity.getWindow().getDecorView(), "月亮上的小熊").performClick();
        // Gives the tap 500 ms of looper time to load the list into the player and start the
        // player page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LocalAudioPlayer audio = LocalAudioPlayer.getInstance(activity);
        // All three results go into the play list, with the tapped track as the current index.
        assertEquals(3, audio.getPlayList().size());
        assertEquals("月亮上的小熊", audio.getPlayList().get(audio.getCurrentIndex()).getTitle());
        assertEquals("com.jaltalor.platform.ui.activity.MusicPlayerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The search page as the host's search button opens it: JumpProxyActivity, type 13. */
    private static JumpProxyActivity openSearchPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class);
        // Only the type is set: the page opens on its home panel with hot words and no keyword.
        intent.putExtra("jumpProxy", new JumpParams(13));
        return Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
    }

    private static void tap(Activity a, String text) {
        // Fails with a NullPointerException when the text is not visible.
        clickable(a.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void hotWordWithNoFreeResultShowsTheRecommendedAlbums() throws Exception {
        JumpProxyActivity activity = openSearchPage();
        List<String> shown = shown(activity, "恐龙");
        assertTrue(shown.toString(), shown.containsAll(List.of("热门搜索", "睡前故事", "两只老虎")));

        // the only dinosaur album is paid, and the search asks for free ones: the recommendation rank shows
        tap(activity, "恐龙");
        // Tapping a hot word runs the search; the wait is on a recommended album, because the page
        // shows recommendations when no free result exists.
        shown = shown(activity, "经典儿歌100首");
        assertTrue(shown.toString(), shown.containsAll(List.of("\"恐龙\"", "为你推荐", "英文儿歌")));
        // The hot word that was tapped is also written into the search box.
        assertEquals("恐龙", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void typedSearchShowsTracksAndAlbumsKeepsHistoryAndOpensMore() throws Exception {
        player.startService();
        JumpProxyActivity activity = openSearchPage();
        shown(activity, "睡前故事");
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("小熊");
        // Sends the keyboard's search action, the same path a user takes by pressing search on the
        // keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> shown = shown(activity, "小熊睡前童话", "小熊找蜂蜜");
        assertTrue(shown.toString(), shown.containsAll(List.of("声音", "小熊找蜂蜜", "月亮上的小熊", "小熊的生日", "专辑")));

        // back returns to the home panel, which now lists the search in its history
        activity.onBackPressed();
        // Back returns to the home panel; the history header shows there once the search has been
        // recorded.
        shown = shown(activity, "搜索历史");
        assertTrue(shown.toString(), shown.contains("小熊"));
        // The results panel is gone, so its track titles are no longer visible.
        assertFalse(shown.contains("小熊找蜂蜜"));

        // a history entry searches again; the tracks' "more" opens the full track list
        tap(activity, "小熊");
        shown(activity, "小熊找蜂蜜");
        // The row labelled "声音" is the tracks section header, and its more view opens the full
        // track list.
        clickable(activity.getWindow().getDecorView(), "声音").findViewById(R.id.tv_more).performClick();
        shown = shown(activity, "声音搜索结果");
        assertTrue(shown.toString(), shown.contains("声音搜索结果"));
    }

    private static JumpProxyActivity search(String keyword, String... waitFor) throws InterruptedException {
        // Waits for a hot word before typing, so the home panel has loaded before the search runs.
        JumpProxyActivity activity = openSearchPage();
        shown(activity, "睡前故事");
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown(activity, waitFor);
        return activity;
    }

    /** The page JumpProxyActivity shows on top. */
    private static Fragment top(FragmentActivity activity) {
        // Runs pending work so fragment transactions are committed, then takes the last fragment
        // in the manager's list as the top page; this throws when the list is empty.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    @Test
    public void resultRowsPlayTheTrackListAndOpenTheAlbum() throws Exception {
        player.startService();
        JumpProxyActivity activity = search("小熊", "小熊睡前童话", "小熊的生日");
        tap(activity, "小熊的生日");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LocalAudioPlayer audio = LocalAudioPlayer.getInstance(activity);
        // Tapping a track row in the combined results makes that track the current one in the
        // player.
        assertEquals("小熊的生日", audio.getPlayList().get(audio.getCurrentIndex()).getTitle());
        assertEquals("com.jaltalor.platform.ui.activity.MusicPlayerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity, "小熊睡前童话");
        // Tapping an album row adds an AlbumDetailFragment, and its albumId argument shows which
        // album was opened.
        Fragment album = top(activity);
        assertTrue(album instanceof AlbumDetailFragment);
        assertEquals("1001", album.getArguments().getString("albumId"));
    }

    @Test
    public void albumsMoreListsTheAlbumsAndOpensOne() throws Exception {
        player.startService();
        JumpProxyActivity activity = search("儿歌", "经典儿歌100首");
        // The albums section's more view opens the full album list, which is waited on for its
        // title and a known album.
        clickable(activity.getWindow().getDecorView(), "专辑").findViewById(R.id.tv_more).performClick();
        List<String> shown = shown(activity, "专辑搜索结果", "经典儿歌100首");
        assertTrue(shown.toString(), shown.contains("宝宝爱唱的儿歌"));
        tap(activity, "经典儿歌100首");
        // The album list's row opens album 2001's detail page on top.
        assertEquals("2001", top(activity).getArguments().getString("albumId"));
    }

    @Test
    public void historyListsNewestFirstAndDeletesOneOrAll() throws Exception {
        JumpProxyActivity activity = search("小熊", "小熊找蜂蜜");
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("寓言");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown(activity, "伊索寓言");
        activity.onBackPressed();
        List<String> shown = shown(activity, "搜索历史");
        // The second search, "寓言", appears before the first, so the newest entry is listed first.
        assertTrue(shown.toString(), shown.indexOf("寓言") < shown.indexOf("小熊"));

        // The search is limited to the history list, so the delete icon found is the one in that
        // entry's row and not one on another label with the same text.
        clickable(activity.findViewById(R.id.rv_search_history), "寓言").findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Exactly one entry is left, and the history list shows only its text.
        assertEquals(List.of("小熊"), texts(activity.findViewById(R.id.rv_search_history), new ArrayList<String>()));

        // "清空" removes every entry, and the history header disappears with them.
        tap(activity, "清空");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shown = texts(activity);
        assertFalse(shown.toString(), shown.contains("小熊") || shown.contains("搜索历史"));
    }

    @Test
    public void dataModeListsAlbumsOnlyAndHandsTheTappedOneToTheHost() throws Exception {
        // Data mode is a static setting; tearDown restores Normal mode after the test.
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Data);
        List<AlbumCore> opened = new ArrayList<>();
        // In data mode the tapped album goes to this callback instead of a detail page, and the
        // list records each album passed in.
        PlatformCallbacks.setAlbumDetailCallback((activity, core) -> opened.add(core));
        JumpProxyActivity activity = search("小熊", "小熊睡前童话");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> shown = texts(activity);
        // Only the albums section shows, so no track title from the same keyword appears.
        assertTrue(shown.toString(), shown.contains("专辑") && !shown.contains("小熊找蜂蜜"));

        tap(activity, "小熊睡前童话");
        // The album handed to the host is 1001, the album the tapped row showed.
        assertEquals("1001", opened.get(0).getAlbumId());
    }
}
