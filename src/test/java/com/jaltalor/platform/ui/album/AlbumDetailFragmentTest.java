package com.jaltalor.platform.ui.album;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.ui.adapter.view.item.AlbumTrackItemView;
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
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page = AlbumDetailFragment.newInstance("1001", null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> rows().size() == 3);
    }

    @After
    public void tearDown() {
        player.stop();
    }

    private List<AlbumTrackItemView> rows() {
        List<AlbumTrackItemView> rows = new ArrayList<>();
        ViewGroup list = page.getView().findViewById(R.id.base_header_recycler_view);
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
        assertEquals("小熊睡前童话", text(page.getView(), R.id.tv_title));
        assertEquals("小熊老师", text(page.getView(), R.id.tv_announcer));
        assertEquals("（共3首）", text(page.getView(), R.id.tv_track_count));
        assertEquals("小熊找蜂蜜", text(rows().get(0), R.id.tv_title));
        ViewGroup loading = page.getView().findViewById(R.id.layout_loading_space);
        assertEquals(View.GONE, loading.getChildAt(0).getVisibility());

        page.getView().findViewById(R.id.tv_order).performClick();
        await(() -> "小熊的生日".equals(text(rows().get(0), R.id.tv_title)));
        assertEquals("3", text(rows().get(0), R.id.tv_state_number));
    }

    @Test
    public void aTrackTapPlaysTheAlbumFromItAndOpensThePlayer() throws Exception {
        rows().get(1).performClick();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(activity);
        assertEquals(3, player.getPlayList().size());
        assertEquals("10012", player.getPlayList().get(player.getCurrentIndex()).getId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jaltalor.platform.ui.activity.MusicPlayerActivity", next.getComponent().getClassName());
    }
}
