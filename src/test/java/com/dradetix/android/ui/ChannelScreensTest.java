package com.dradetix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.ui.activity.RadioActivity;
import com.dradetix.android.ui.activity.album.AlbumChannelListActivity;
import com.dradetix.android.ui.activity.album.AlbumDetailsActivity;
import com.dradetix.android.ui.activity.album.AlbumListActivity;
import com.dradetix.android.ui.activity.channel.ChannelListActivity;
import com.dradetix.android.ui.activity.channel.ChannelTypeListActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // repositories keep what they read
        Field repositories = ApiClient.class.getDeclaredField("instances");
        repositories.setAccessible(true);
        ((Map<?, ?>) repositories.get(null)).clear();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the screen's requests and the lists' refresh animations until the screen shows the text (up to 10 s). */
    private static List<String> shown(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !texts(a).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        return texts(a);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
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
        assertTrue(shown(radio, "北京新闻广播").contains("北京新闻广播"));

        radio.findViewById(R.id.tv_country).performClick();
        Intent national = shadowOf(radio).getNextStartedActivity();
        assertEquals(AlbumChannelListActivity.class.getName(), national.getComponent().getClassName());
        assertEquals(0, national.getIntExtra("type", -1));
    }

    @Test
    public void aChannelTypeOpensItsChannels() throws Exception {
        ChannelTypeListActivity types = open(ChannelTypeListActivity.class, new Intent());
        assertTrue(shown(types, "新闻").contains("新闻"));
        RecyclerView list = types.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());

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
}
