/*
 * Walks the channel, album and search screens with StubServer answering. Each test opens a screen,
 * waits in shown() until a known title is visible, clicks a row or header view, and with follow()
 * checks the started intent before opening the next screen from it. Two tests also play audio:
 * PlayerTestSupport starts the player service and is given a stream url on the server, and
 * playing() polls JaltalorAudioPlayer until that title is current. Before each test ApiClient's
 * instances map is emptied, and after each test the player is stopped.
 */
package com.dradetix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.ui.activity.RadioActivity;
import com.dradetix.android.ui.activity.SearchActivity;
import com.dradetix.android.ui.activity.album.AlbumChannelListActivity;
import com.dradetix.android.ui.activity.album.AlbumDetailsActivity;
import com.dradetix.android.ui.activity.album.AlbumListActivity;
import com.dradetix.android.ui.activity.channel.ChannelListActivity;
import com.dradetix.android.ui.activity.channel.ChannelTypeListActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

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
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio's channel and album screens, answered by the replacement radio backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    /**
     * JUnit builds a new test object for each test, so each test has its own support object, and
     * tearDown stops that one.
     */
    private final PlayerTestSupport player = new PlayerTestSupport();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // repositories keep what they read
        Field repositories = ApiClient.class.getDeclaredField("instances");
        repositories.setAccessible(true);
        ((Map<?, ?>) repositories.get(null)).clear();
    }

    @After
    public void tearDown() {
        player.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its requests are under way
     * when it returns.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the screen's requests and the lists' refresh animations until the screen shows the text (up to 10 s). */
    private static List<String> shown(Activity a, String text) throws InterruptedException {
        // Each turn advances 200 ms of virtual time for posted work and animations, then sleeps
        // 100 ms so replies from the network threads can arrive.
        for (int i = 0; i < 100 && !texts(a).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        return texts(a);
    }

    /**
     * Checking the class before opening makes a wrong navigation fail here; getNextStartedActivity
     * also takes the intent off the queue.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static List<String> texts(View v, List<String> into) {
        // Invisible or gone views are skipped with their whole subtree, so only text the user
        // could see is collected.
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void theRadioScreenListsTheAreasChannelsAndItsHeaderOpensTheNationalStations() throws Exception {
        RadioActivity radio = open(RadioActivity.class, new Intent());
        assertTrue(shown(radio, "北京新闻广播").contains("北京新闻广播"));

        radio.findViewById(R.id.tv_country).performClick();
        Intent national = shadowOf(radio).getNextStartedActivity();
        assertEquals(AlbumChannelListActivity.class.getName(), national.getComponent().getClassName());
        // The national stations are asked for with type 0 in the intent; -1 is only the default if
        // the extra is missing.
        assertEquals(0, national.getIntExtra("type", -1));
    }

    @Test
    public void aChannelTypeOpensItsChannels() throws Exception {
        ChannelTypeListActivity types = open(ChannelTypeListActivity.class, new Intent());
        assertTrue(shown(types, "新闻").contains("新闻"));
        RecyclerView list = types.findViewById(R.id.recyclerView);
        // The count is read from the adapter, so it includes rows that are not laid out.
        assertEquals(8, list.getAdapter().getItemCount());

        // getChildAt(0) is the first laid-out row, which exists only because shown() waited for
        // the data.
        list.getChildAt(0).performClick();
        ChannelListActivity news = follow(types, ChannelListActivity.class);
        assertTrue(shown(news, "北京新闻广播").containsAll(java.util.Arrays.asList("新闻", "中国之声", "北京新闻广播")));
    }

    @Test
    public void anAlbumOfTheListOpensWithItsTracks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumListActivity.start(host, "历史", "6", "1");
        AlbumListActivity albums = follow(host, AlbumListActivity.class);
        assertTrue(shown(albums, "历史小课堂").contains("历史小课堂"));

        ((RecyclerView) albums.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        AlbumDetailsActivity details = follow(albums, AlbumDetailsActivity.class);
        assertTrue(shown(details, "历史小课堂").toString(), ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
    }

    /** The phone's player, once it has the title (up to 10 s). */
    private static String playing(String title) throws InterruptedException {
        JaltalorAudioPlayer audio = JaltalorAudioPlayer.getInstance(RuntimeEnvironment.getApplication());
        // Checks for null first, because the player has no current playable until playback begins.
        for (int i = 0; i < 100 && (audio.getCurrentPlayable() == null || !title.equals(audio.getCurrentPlayable().getTitle())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // Returns null unless the player is actually playing, so a title that loaded but never
        // started playing still fails the assertion.
        return audio.isPlaying() ? audio.getCurrentPlayable().getTitle() : null;
    }

    @Test
    public void theHeaderListsListTheirChannelsAndALiveChannelPlaysItsProgrammes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 国家台 (category 409), 省市台 (the located province, Beijing until a fix), 分类台 (the first group, 新闻)
        String[] first = {"新闻早知道", "北京交通广播", "新闻早知道"};
        AlbumChannelListActivity list = null;
        // Each pass opens one header variant; after the loop, list holds the last one (type 2),
        // whose first row is clicked below.
        for (int type = 0; type < 3; type++) {
            AlbumChannelListActivity.start(host, type, null);
            list = follow(host, AlbumChannelListActivity.class);
            assertTrue(shown(list, first[type]).toString(), texts(list).contains(first[type]));
        }

        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        AlbumDetailsActivity channel = follow(list, AlbumDetailsActivity.class);
        // programmes show their times and are played from the header, not by a tap
        assertTrue(shown(channel, "06:30-07:00").toString(), texts(channel).contains("06:30-07:00"));
        // The player service has to be running before the play click, and the stream url is set up
        // before it too.
        player.startService();
        PlayerTestSupport.stream("http://127.0.0.1:" + StubServer.PORT + "/radio/stream/track-3011.wav", 600000);
        channel.findViewById(R.id.tv_phone_play).performClick();
        assertEquals("新闻和报纸摘要", playing("新闻和报纸摘要"));
    }

    @Test
    public void anOnDemandChannelFoundBySearchOpensAndPlays() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((android.widget.EditText) search.findViewById(R.id.et_keyword)).setText("评书");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(shown(search, "评书连播").contains("评书连播"));

        // The results list is looked up inside view_pager, since its id alone does not pick it out
        // from the search screen.
        RecyclerView found = (RecyclerView) search.findViewById(R.id.view_pager).findViewById(R.id.recyclerView);
        found.getChildAt(0).performClick();
        AlbumDetailsActivity album = follow(search, AlbumDetailsActivity.class);
        assertTrue(shown(album, "三国演义 第二回").contains("三国演义 第二回"));
        player.startService();
        PlayerTestSupport.stream("http://127.0.0.1:" + StubServer.PORT + "/radio/stream/track-4012.wav", 600000);
        ((RecyclerView) album.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("三国演义 第二回", playing("三国演义 第二回"));
    }
}
