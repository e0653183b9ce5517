/*
 * Calls ChannelApi, AlbumApi, AppConfigApi and SystemApi, as built by baseproject's
 * ServiceFactory, against StubServer, which is started once for the whole class. Each call is
 * blocked on with blockingFirst, and the response wrappers are unpacked: getListData or getData
 * for the channel and config endpoints, and getQTFMListData or getQTFMData with the bean class for
 * the album endpoints. The last test builds its own Retrofit client, because it needs a deviceId
 * header on each request.
 */
package com.dradetix.android.service.api;

import com.dradetix.android.entity.AppConfigBean;
import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.ChannelLocationBean;
import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.entity.album.AlbumMusicGroupBean;
import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.entity.response.QTFMResponse;
import com.dradetix.baseproject.service.ServiceFactory;
import com.netradio.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The radio backend's endpoints through the app's Retrofit interfaces, as RadioApplication sets them up (base url
 * from the servers.xml setting), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Reduces channels to their names, so a whole result can be compared as one string in list
     * order.
     */
    private static List<String> names(List<ChannelListBean> list) {
        List<String> names = new ArrayList<>();
        for (ChannelListBean c : list) names.add(c.getName());
        return names;
    }

    @Test
    public void channelsByAreaTypeKeywordAndPage() throws Exception {
        ChannelApi api = ServiceFactory.getService(ChannelApi.class);
        // Beijing's three channels, two to a page, pages from 0
        assertEquals(2, api.getChannelListByArea("110000", 0, 2).blockingFirst().getListData().size());
        assertEquals(names(api.getChannelListByArea("110000", 1, 2).blockingFirst().getListData()).toString(), "[北京音乐广播]");
        assertEquals("[北京交通广播, 广州交通电台]", names(api.getChannelList(null, "交通", null, 0, 20, null).blockingFirst().getListData()).toString());
        // The area and the third argument together narrow the keyword-free search down to a single
        // channel.
        assertEquals("[广州交通电台]", names(api.getChannelList("440000", null, "JTT", 0, 20, null).blockingFirst().getListData()).toString());
        assertEquals("[中国之声, 音乐之声]", names(api.getChannelList(null, null, null, 0, 20, "000000").blockingFirst().getListData()).toString());

        // the stream url points back at the server, which serves audio
        String uri = api.getChannelById("104").blockingFirst().getData().get(0).refresh().getUri();
        try (Response stream = new OkHttpClient().newCall(new Request.Builder().url(uri).build()).execute()) {
            assertTrue(uri.startsWith("http://127.0.0.1:"));
            assertEquals("RIFF", new String(stream.body().bytes(), 0, 4, "US-ASCII"));
        }
        // An unknown id gives an empty data list and not an error.
        assertTrue(api.getChannelById("999").blockingFirst().getData().isEmpty());
    }

    @Test
    public void locationsAndTypes() {
        ChannelApi api = ServiceFactory.getService(ChannelApi.class);
        // Asking for parent "-1" returns the top level, and each entry there reports -1 as its own
        // parent.
        List<ChannelLocationBean> top = api.getChannelLocations("-1").blockingFirst().getData();
        assertEquals(3, top.size());
        assertEquals(-1, top.get(0).getParentId());
        // The second top-level entry's area id lists that area's children.
        List<ChannelLocationBean> guangdong = api.getChannelLocations(top.get(1).getAreaId()).blockingFirst().getData();
        assertEquals("广州市", guangdong.get(0).getAreaName());
        assertEquals("440300", guangdong.get(1).getAreaCode());
        assertEquals("新闻", api.getChannelTypes().blockingFirst().getData().get(0).getValue());
    }

    @Test
    public void fmAlbumsProgrammesAndTracks() {
        AlbumApi api = ServiceFactory.getService(AlbumApi.class);
        List<AlbumListBean> albums = api.getAlbumList("409", 1, 20).blockingFirst().getQTFMListData(AlbumListBean.class);
        assertEquals(2, albums.size());
        assertEquals("4", albums.get(0).getProgram_count());
        assertEquals("快乐儿歌", api.getAlbumsByTag("儿童", "hot", 1, 20).blockingFirst().getQTFMListData(AlbumListBean.class).get(0).getTitle());
        assertEquals("新闻早知道", api.getChannelList("channel_live", "新闻", 1, 20).blockingFirst().getQTFMListData(AlbumListBean.class).get(0).getTitle());

        assertEquals("睡前故事", api.getAlbumDetail("201").blockingFirst().getQTFMData(AlbumListBean.class).getTitle());
        // Asking for channel detail on an album id returns a response that reports failure instead
        // of throwing.
        QTFMResponse<AlbumListBean> notChannel = api.getChannelDetail("201").blockingFirst();
        assertFalse(notChannel.isSuccess());

        // Page 2 with two to a page holds a single track.
        List<AlbumMusicBean> page2 = api.getAlbumMusicList("201", 2, 2, null).blockingFirst().getQTFMListData(AlbumMusicBean.class);
        assertEquals(1, page2.size());
        assertEquals("龟兔赛跑", page2.get(0).getTitle());
        assertEquals(360000, page2.get(0).getDuration());

        AlbumMusicGroupBean week = api.getAlbumMusicGroup("301").blockingFirst().getQTFMData(AlbumMusicGroupBean.class);
        assertEquals(2, week.getOne().size());
        assertEquals("07:00", week.getOne().get(1).getStart_time());
        assertEquals(1, week.getSix().size());
        // A day with no programmes is left null and not given an empty list.
        assertEquals(null, week.getThree());
    }

    @Test
    public void appConfigMenuAndDeviceBinding() {
        AppConfigApi api = ServiceFactory.getService(AppConfigApi.class);
        AppConfigBean config = api.getAppConfig().blockingFirst();
        assertTrue(config.getBleNames().contains("HYYP"));
        assertEquals("AT+PLAY", config.getCmdList().get(0).getCmd().get(0));
        assertTrue(api.getHomeMenu().blockingFirst().useMenu());
        assertFalse(api.getAdvertConfig().blockingFirst().isSplash());
        assertEquals("1.1.6", api.getAndroidVersion().blockingFirst().getVersion_name());

        // M1(BLE) is one of the config's BLE names and Speaker is not.
        assertTrue(api.bindDevice("M1(BLE)", "AABBCCDDEEFF", 116.4f, 39.9f).blockingFirst().isSuccess());
        BaseResponse refused = api.bindDevice("Speaker", "112233445566", 116.4f, 39.9f).blockingFirst();
        // A refusal still arrives as a parsed body with code "400", not as a failed Observable.
        assertEquals("400", refused.getCode());
    }

    @Test
    public void deviceStatusAndModes() {
        // the deviceId header the app's HeaderInterceptor adds to every request
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("deviceId", "radio-test-1").build())).build();
        // The path prefix /radio/ must be in the base url, because Retrofit resolves relative
        // endpoints against it.
        SystemApi api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + StubServer.PORT + "/radio/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(SystemApi.class);
        // getData is untyped, so Gson returns a Map and the JSON booleans come back as Boolean.
        assertEquals(false, ((Map<?, ?>) api.getStatus().blockingFirst().getData()).get("mode"));
        // The server keeps the state of each deviceId between calls: mode on, then flag on and off
        // again, as the status read below shows.
        api.switchModeOn().blockingFirst();
        api.switchFlagOn().blockingFirst();
        api.switchFlagOff().blockingFirst();
        Map<?, ?> status = (Map<?, ?>) api.getStatus().blockingFirst().getData();
        assertEquals(true, status.get("mode"));
        assertEquals(false, status.get("flag"));
        // The same endpoint through ServiceFactory's client reports failure, unlike the client
        // above that sends radio-test-1.
        assertFalse(ServiceFactory.getService(SystemApi.class).getStatus().blockingFirst().isSuccess());
    }
}
