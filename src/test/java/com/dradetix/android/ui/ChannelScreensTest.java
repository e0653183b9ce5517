package com.dradetix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.ui.activity.RadioActivity;
import com.dradetix.android.ui.activity.SearchActivity;
import com.dradetix.android.ui.activity.album.AlbumChannelListActivity;
import com.dradetix.android.ui.activity.album.AlbumDetailsActivity;
import com.dradetix.android.ui.activity.album.AlbumListActivity;
import com.dradetix.android.ui.activity.channel.ChannelListActivity;
import com.dradetix.android.ui.activity.channel.ChannelTypeListActivity;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio's channel, album and search screens, answered by the replacement radio backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** Runs the screen's requests and the list's refresh animation. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        return activity;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static List<String> texts(View v, List<String> into) {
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
        assertTrue(texts(radio).toString(), texts(radio).contains("北京新闻广播"));

        radio.findViewById(R.id.tv_country).performClick();
        Intent national = shadowOf(radio).getNextStartedActivity();
        assertEquals(AlbumChannelListActivity.class.getName(), national.getComponent().getClassName());
        assertEquals(0, national.getIntExtra("type", -1));
    }

    @Test
    public void aChannelTypeOpensItsChannels() throws Exception {
        ChannelTypeListActivity types = open(ChannelTypeListActivity.class, new Intent());
        RecyclerView list = types.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        ChannelListActivity news = follow(types, ChannelListActivity.class);
        assertTrue(texts(news).toString(), texts(news).containsAll(java.util.Arrays.asList("新闻", "中国之声", "北京新闻广播")));
    }

    @Test
    public void anAlbumOfTheListOpensWithItsTracks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumListActivity.start(host, "历史", "6", "1");
        AlbumListActivity albums = follow(host, AlbumListActivity.class);
        assertTrue(texts(albums).toString(), texts(albums).contains("历史小课堂"));

        ((RecyclerView) albums.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        AlbumDetailsActivity details = follow(albums, AlbumDetailsActivity.class);
        assertTrue(texts(details).toString(), ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
    }

    @Test
    public void searchFindsChannelsByKeyword() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_keyword)).setText("新闻");
        search.findViewById(R.id.tv_search).performClick();
        for (int i = 0; i < 150 && !texts(search).contains("北京新闻广播"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(texts(search).toString(), texts(search).contains("北京新闻广播"));
    }
}
