/*
 * Runs the personal FM against a local stub server with test credentials. One test loads a
 * channel's tracks through the presenter, and one shows the page and checks its tabs, headlines
 * and tap-to-play. A third checks that reopening the page keeps the current track playing and
 * returns to the page that was playing. Screens.stop closes each test's pages afterwards.
 */
package com.jaltalor.platform.component.myfm;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.ui.subject.Screens;

import com.jaltalor.platform.component.myfm.page.MyFMFragment;
import com.jaltalor.platform.component.myfm.presenter.ChannelPresenter;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.jaltalor.platform.ui.subject.Screens.shown;
import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The personal FM against the replacement content server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFMTest {
    /**
     * Set by the load callback; the test waits until either field is set, then reads tracks.
     */
    private List<Track> tracks;
    private String error;

    /**
     * Started once for the whole class; every test talks to it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signInTheApp() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
    }

    @After
    public void closeThePages() {
        Screens.stop();
    }

    @Test
    public void aChannelPlaysItsTracksOneByOne() throws Exception {
        // Loads channel fm1; the result arrives through the callback, hence the await on the two
        // fields.
        new ChannelPresenter(new SimpleSubscriptionEnable()).loadTracks("fm1", new ChannelPresenter.ChannelLoadCallback() {
            @Override
            public void onError(String message) {
                error = message;
            }

            @Override
            public void onTracksLoaded(List<Track> list) {
                tracks = list;
            }
        });
        await(() -> tracks != null || error != null);
        assertEquals("小熊找蜂蜜", tracks.get(0).getTrackTitle());
    }

    @Test
    public void thePageShowsTheHeadlinesAndAChannelPerTabAndATappedHeadlinePlays() throws Exception {
        FragmentActivity host = Screens.show(MyFMFragment.newInstance(null, MyFMFragment.PAGE_TYPE_TOP_NEWS, true));
        // shown is expected to find the given text; the second call returns the list of on-screen
        // texts checked below.
        shown(host, "科学新发现");
        List<String> texts = shown(host, "两只老虎");
        // the headline tab, then the channels; the next tab's page shows its channel's first track
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("私人FM", "听头条", "儿歌", "故事", "国学", "早间新闻", "科学新发现", "两只老虎")));
        // each headline's date (the track's updated_at, in milliseconds)
        assertTrue(texts.toString(), texts.contains("07-03"));

        RecyclerView headlines = host.findViewById(R.id.recycler_view);
        // Tapping the row at adapter position 2 must make the 科学新发现 track the player's current
        // one.
        headlines.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("科学新发现", LocalAudioPlayer.getInstance().getPlaylist().get(LocalAudioPlayer.getInstance().getCurrentIndex()).getTitle());
    }

    @Test
    public void theFmOpenedAgainOnWhatPlaysLetsItPlayOn() throws Exception {
        for (String id : Arrays.asList("90011", "90012", "20011", "20012", "20021")) {
            // Registers a stub stream for each of these track ids with the test player, so
            // playback of them can start.
            PlayerTestSupport.stream("http://127.0.0.1:" + StubServer.PORT + "/content/stream/" + id + ".wav", 60000);
        }
        // the headlines' page plays them once shown
        FragmentActivity host = Screens.show(MyFMFragment.newInstance(null, MyFMFragment.PAGE_TYPE_TOP_NEWS, true));
        shown(host, "两只老虎");
        PlayerTestSupport.run(1000);
        await(() -> LocalAudioPlayer.getInstance().isPlaying());
        // The key of what the headline page plays; reopening the same page type must neither
        // change it nor stop it.
        String headlines = LocalAudioPlayer.getInstance().getCurrentTrackKey();
        reopen(host, MyFMFragment.PAGE_TYPE_TOP_NEWS);
        assertEquals(headlines, LocalAudioPlayer.getInstance().getCurrentTrackKey());
        assertTrue(LocalAudioPlayer.getInstance().isPlaying());

        // a channel's page plays the channel; opened again, the personal FM shows that page
        ((ViewPager) host.findViewById(R.id.view_pager)).setCurrentItem(1);
        PlayerTestSupport.run(1000);
        // Waits until a track other than the headline one is playing, that is, the channel on page
        // 1.
        await(() -> LocalAudioPlayer.getInstance().isPlaying() && !headlines.equals(LocalAudioPlayer.getInstance().getCurrentTrackKey()));
        String channel = LocalAudioPlayer.getInstance().getCurrentTrackKey();
        // Reopened with PAGE_TYPE_AUTO, the FM must land on page 1, where playback was, and keep
        // playing the same track.
        reopen(host, MyFMFragment.PAGE_TYPE_AUTO);
        assertEquals(1, ((ViewPager) host.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(channel, LocalAudioPlayer.getInstance().getCurrentTrackKey());
        assertTrue(LocalAudioPlayer.getInstance().isPlaying());
    }

    /**
     * Swaps in a fresh fragment with commitNow, so the replacement is done before shown looks for
     * its text.
     */
    private static void reopen(FragmentActivity host, int pageType) throws Exception {
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, MyFMFragment.newInstance(null, pageType, true)).commitNow();
        shown(host, "两只老虎");
        PlayerTestSupport.run(1000);
    }
}
