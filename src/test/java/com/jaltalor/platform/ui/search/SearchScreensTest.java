package com.jaltalor.platform.ui.search;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.util.AppConfig;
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

import static org.junit.Assert.assertEquals;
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
    }

    @After
    public void tearDown() {
        player.stop();
    }

    static FragmentActivity host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    /** Runs the page's requests until it shows the text (up to 10 s). */
    static List<String> shown(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !texts(a).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        return texts(a);
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<String>());
    }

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
        FragmentActivity activity = host(SearchTrackFragment.newInstance("小熊"));
        List<String> shown = shown(activity, "小熊找蜂蜜");
        assertTrue(shown.toString(), shown.containsAll(List.of("声音搜索结果", "月亮上的小熊", "小熊的生日")));

        clickable(activity.getWindow().getDecorView(), "月亮上的小熊").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LocalAudioPlayer audio = LocalAudioPlayer.getInstance(activity);
        assertEquals(3, audio.getPlayList().size());
        assertEquals("月亮上的小熊", audio.getPlayList().get(audio.getCurrentIndex()).getTitle());
        assertEquals("com.jaltalor.platform.ui.activity.MusicPlayerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
