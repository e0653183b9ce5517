/*
 * Opens album pages from the stub server inside a bare AppCompatActivity, with test credentials, a
 * running player service and no signed-in session, and checks what they show and what taps start.
 * rows() collects only the track rows among the list's attached children. The tall-screen
 * qualifier gives the list room to lay out all three rows of album 1001. The tests cover the
 * header and reverse order, playing from a tapped track and the playlist sheet, sign-in on
 * subscribe, the intro page, the other fragment flavor and an unknown album.
 */
package com.jaltalor.platform.ui.album;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.ui.adapter.view.item.AlbumTrackItemView;
import com.jaltalor.platform.ui.view.playlist.PlaylistItemView;
import com.jaltalor.platform.ui.widget.dialog.PlaylistDialog;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The free album page against the replacement content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlbumDetailFragmentTest {
    private final PlayerTestSupport player = new PlayerTestSupport();
    private AppCompatActivity activity;
    private AlbumDetailFragment page;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void openTheAlbum() throws Exception {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        player.startService();
        // Cleared so that subscribing finds no session and asks for sign-in.
        SessionManager.getInstance().clearSession();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void open(String albumId) {
        page = AlbumDetailFragment.newInstance(albumId, null);
        // commitNow attaches the page at once, so its view exists when the test reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void tearDown() {
        player.stop();
    }

    private List<AlbumTrackItemView> rows() {
        List<AlbumTrackItemView> rows = new ArrayList<>();
        ViewGroup list = page.getView().findViewById(R.id.base_header_recycler_view);
        // Headers and other children are skipped; only AlbumTrackItemView rows count, so
        // rows().size() is the number of track rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AlbumTrackItemView) rows.add((AlbumTrackItemView) list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAlbumAndReversesItsTracks() throws Exception {
        open("1001");
        await(() -> rows().size() == 3);
        assertEquals("小熊睡前童话", text(page.getView(), R.id.tv_title));
        assertEquals("小熊老师", text(page.getView(), R.id.tv_announcer));
        assertEquals("（共3首）", text(page.getView(), R.id.tv_track_count));
        assertEquals("小熊找蜂蜜", text(rows().get(0), R.id.tv_title));
        ViewGroup loading = page.getView().findViewById(R.id.layout_loading_space);
        // The loading layout's first child being hidden means loading has finished.
        assertEquals(View.GONE, loading.getChildAt(0).getVisibility());

        // Tapping the order control reverses the list: the last track, numbered 3, comes first.
        page.getView().findViewById(R.id.tv_order).performClick();
        await(() -> "小熊的生日".equals(text(rows().get(0), R.id.tv_title)));
        assertEquals("3", text(rows().get(0), R.id.tv_state_number));
    }

    @Test
    public void aTrackTapPlaysTheAlbumFromItAndOpensThePlayer() throws Exception {
        open("1001");
        await(() -> rows().size() == 3);
        // The second row is track 10012; the whole album becomes the playlist with that track
        // current, and the player activity is started.
        rows().get(1).performClick();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(activity);
        assertEquals(3, player.getPlayList().size());
        assertEquals("10012", player.getPlayList().get(player.getCurrentIndex()).getId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jaltalor.platform.ui.activity.MusicPlayerActivity", next.getComponent().getClassName());

        // the player's playlist sheet numbers the tracks as the page does (the playing one shows its mark)
        PlaylistDialog dialog = new PlaylistDialog(activity);
        dialog.show();
        // Runs the main looper so the dialog's content is set up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = dialog.findViewById(R.id.recyclerView);
        // The dialog's list is measured and laid out by hand at 1080×1920 so that its rows exist
        // as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof PlaylistItemView) numbers.add(text(list.getChildAt(i), R.id.tv_state_number));
        }
        // The playing second track shows a blank in place of its number 2.
        assertEquals(Arrays.asList("1", " ", "3"), numbers);
        dialog.dismiss();
    }

    @Test
    public void subscribingAsksForSignInAndTheIntroOpensItsPage() throws Exception {
        open("1001");
        await(() -> rows().size() == 3);
        // While signed out, subscribing starts the login dialog activity.
        page.getView().findViewById(R.id.btn_subscription).performClick();
        assertEquals("com.jaltalor.platform.ui.activity.DialogLoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.getView().findViewById(R.id.tv_intro).performClick();
        // The intro's page is started with AlbumIntroFragment named in its fragmentClass extra.
        assertEquals(AlbumIntroFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("fragmentClass"));
    }

    @Test
    public void thePushModesAlbumPageShowsItsTracksOnceLoaded() throws Exception {
        // The other flavor's fragment of the same name is loaded with album 1001; it must fill its
        // list and hide the loading view.
        com.jaltalor.platform.flavor.album.detail.AlbumDetailFragment push =
                com.jaltalor.platform.flavor.album.detail.AlbumDetailFragment.newInstance("1001", null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, push).commitNow();
        ViewGroup list = push.getView().findViewById(R.id.base_header_recycler_view);
        await(() -> list.getChildCount() > 3);
        ViewGroup loading = push.getView().findViewById(R.id.layout_loading_space);
        assertEquals(View.GONE, loading.getChildAt(0).getVisibility());
    }

    @Test
    public void anUnknownAlbumShowsTheError() throws Exception {
        // The stub server does not know album 999, so the loading view must stay visible with some
        // text, and no rows appear.
        open("999");
        ViewGroup loading = page.getView().findViewById(R.id.layout_loading_space);
        await(() -> loading.getChildAt(0).getVisibility() == View.VISIBLE && !shownText(loading).isEmpty());
        assertEquals(0, rows().size());
    }

    /** the text the loading layout shows */
    private static String shownText(ViewGroup loading) {
        ViewGroup layout = (ViewGroup) loading.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            // The first visible TextView wins; an empty string means nothing is shown yet, so the
            // await keeps waiting.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText().toString();
        }
        return "";
    }
}
