/*
 * End-to-end tests of the content platform's HTTP APIs, run against a local stub server on the
 * loopback address. Every call is an Observable that is subscribed with a result collector and
 * awaited. The get helper turns an error into a test failure, while call keeps the error for cases
 * that must fail. The server starts once for the class and keeps its state between calls, such as
 * bought albums, play histories, sent codes and third-uid bindings. Later steps within a test
 * depend on earlier ones.
 */
package com.jaltalor.platform.http;

import com.jaltalor.platform.http.ApiFactory.Services;
import android.net.Uri;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumEntity;
import com.jaltalor.platform.http.bean.album.ColumnPageResponse.ColumnPage;
import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;
import com.jaltalor.platform.http.bean.api.content.track.PlayUrlInfo;
import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse.PlayHistoryItem;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthLoginResult;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthToken;
import com.jaltalor.platform.http.bean.auth.AccessToken;
import com.jaltalor.platform.http.bean.channel.CardItem;
import com.jaltalor.platform.http.bean.channel.SubjectBeans.SubjectCategory;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.membership.PurchaseStatus;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.radio.RadioProgramsResponse.RadioProgram;
import com.jaltalor.platform.http.bean.track.CategoryContainer.Category;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataGroup;
import com.jaltalor.platform.http.bean.track.SimpleTrackPlayInfo;
import com.jaltalor.platform.http.bean.track.TrackPlayInfo;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.Observable;
import com.netradio.stubs.ContentAccounts;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The content platform's endpoints through the SDK's API interfaces as ApiFactory hands them out (base urls moved
 * to the content API root setting, the host app's credentials sent), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPlatformTest {
    /**
     * Base url of the stub server; play urls and the H5 login url handed out by the server are
     * expected to begin with it.
     */
    private static final String ROOT = "http://127.0.0.1:" + StubServer.PORT + "/content/";

    /**
     * Started once for the whole class, so all tests share one server and whatever state earlier
     * calls left in it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Runs before every test so each request carries the host app's key, secret and serial number;
     * quickLoginParams later echoes "test-app-key" back.
     */
    @Before
    public void signInTheApp() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
    }

    /**
     * Subscribes a collector, blocks in await until it reports done, and returns it with either
     * the emitted items or the error; use this when a call is expected to fail.
     */
    private static <T> ApiFactoryTest.Result<T> call(Observable<T> call) throws Exception {
        ApiFactoryTest.Result<T> result = new ApiFactoryTest.Result<>();
        call.subscribe(result);
        await(() -> result.done);
        return result;
    }

    /** The one answer of a call that must succeed. */
    private static <T> T get(Observable<T> call) throws Exception {
        ApiFactoryTest.Result<T> result = call(call);
        // An error is rethrown as an AssertionError wrapping it, so the test fails with the
        // server's cause rather than an index error.
        if (result.error != null) throw new AssertionError(result.error);
        // Only the first emitted item is returned; a call that completes with no item fails here
        // with an index error.
        return result.items.get(0);
    }

    /**
     * Reduces albums to their titles in order, so result lists can be compared as strings such as
     * "[a, b]".
     */
    private static List<String> titles(List<AlbumDetail> albums) {
        List<String> titles = new ArrayList<>();
        for (AlbumDetail a : albums) titles.add(a.getAlbumTitle());
        return titles;
    }

    @Test
    public void categoriesMetadataAlbumsAndTheirTracks() throws Exception {
        List<Category> categories = get(Services.getAlbumApi().categoriesList());
        assertEquals(3, categories.size());
        assertEquals("儿歌", categories.get(1).getCategoryName());
        // Metadata is asked for by the id of the first category, turned into a string because the
        // API takes a string id.
        List<MetadataGroup> groups = get(Services.getAlbumApi().metadataList(String.valueOf(categories.get(0).getId())));
        assertEquals("年龄", groups.get(0).getDisplayName());
        assertEquals("寓言", groups.get(1).getAttributes().get(1).getAttrValue());
        // 3-6岁 and 童话: only the dinosaur album holds both; most played first, one to a page
        assertEquals("[恐龙探险队]", titles(get(Services.getAlbumApi().metadataAlbums("1", "12:3-6岁,13:童话", 1, 1, 20)).getAlbums()).toString());
        assertEquals("[伊索寓言]", titles(get(Services.getAlbumApi().v2AlbumsList("1", null, 1, 2, 1)).getAlbums()).toString());
        assertEquals("[小熊睡前童话, 恐龙探险队]", titles(get(Services.getAlbumApi().v2AlbumsRelativeAlbum(1002))).toString());
        assertEquals("[经典儿歌100首]", titles(get(Services.getAlbumApi().getRanksAlbums(2, 1, 1)).getAlbums()).toString());
        assertEquals("[经典儿歌100首, 小熊睡前童话, 伊索寓言, 三字经, 今日头条]", titles(get(Services.getAlbumApi().v2AlbumsGuessLike(2, "dev", 5, false))).toString());
        assertEquals("龟兔赛跑", get(Services.getChannelApi().getAudio("10022")).getResult().getAudio().getName());

        // Browsing album 1003 in "desc" order puts its last track first; that track is not
        // authorized while the next one is.
        AlbumSummary browse = get(Services.getAlbumApi().albumsBrowse("1003", "desc", 1, null));
        assertEquals("恐龙探险队", browse.getAlbumTitle());
        Track last = browse.getTracks().get(0);
        assertEquals("霸王龙来了", last.getTrackTitle());
        assertFalse(last.isAuthorized());
        assertTrue(browse.getTracks().get(1).isAuthorized());
    }

    @Test
    public void searchHotWordsAlbumsAndTracks() throws Exception {
        List<SearchKeyword> words = get(Services.getSearchApi().categoryHotWords(2, 1, 1));
        assertEquals(2, words.size());
        assertEquals("睡前故事", words.get(0).getSearchWord());
        assertEquals("恐龙", words.get(1).getSearchWord());
        assertEquals("三字经", get(Services.getSearchApi().getHotWordList(2)).getResult()[0]);

        // Without the second argument both matching albums come back; passing "1" narrows the same
        // search to a single album.
        assertEquals("[经典儿歌100首, 英文儿歌]", titles(get(Services.getSearchApi().searchAlbumsV2("儿歌", null, 1, 1, true, "play_count", null)).getAlbums()).toString());
        assertEquals("[英文儿歌]", titles(get(Services.getSearchApi().searchAlbumsV2("儿歌", "1", 1, 1, true, null, null)).getAlbums()).toString());
        List<Track> tracks = get(Services.getSearchApi().searchTracksV2("小熊", null, 1, 1, false, "play_count", null)).getTracks();
        assertEquals("小熊的生日", tracks.get(0).getTrackTitle());
        // Three tracks match "小熊", and the sort key given puts "小熊的生日" first.
        assertEquals(3, tracks.size());
    }

    @Test
    public void columnsSubjectsAndTheirCategories() throws Exception {
        // Of the three ids asked for, only two columns come back, so an unknown id such as 9 is
        // left out rather than failing the batch.
        List<?> columns = get(Services.getColumnApi().v2ColumnsGetBatch("2,9,1")).getColumns();
        assertEquals(2, columns.size());
        assertEquals("国学启蒙", get(Services.getColumnApi().v2ColumnsGetBatch("2")).getColumns().get(0).getTitle());
        // This endpoint answers a raw string; it is used as the assertion message so a failure
        // prints the whole body.
        String values = get(Services.getColumnApi().v2ColumnsBrowse("1", 2, 2));
        assertTrue(values, values.contains("龟兔赛跑") && !values.contains("小熊睡前童话"));

        // Subject categories come wrapped in getData, while the single category and subject calls
        // below use getResult.
        List<SubjectCategory> categories = get(Services.getExtraApi().getAllSubjectCategory(2)).getData().getCategories();
        assertEquals(1, categories.size());
        assertEquals("儿歌专题", categories.get(0).getName());
        ColumnPage page = get(Services.getExtraApi().getSubjectCategory("sc1", 2, 1)).getResult().getPage();
        assertEquals(2, page.getTotalPage());
        assertEquals("寓言里的道理", page.getList().get(0).getName());

        // a subject's albums narrowed by the tags chosen; a track subject gives its audios
        AlbumEntity fables = get(Services.getExtraApi().getSubject("s2", "")).getResult().getEntity();
        assertEquals(2, fables.getAlbums().size());
        assertEquals("标签|寓言,童话", fables.getTags().get(0).getName());
        assertEquals("恐龙探险队", fables.getPayAlbums().get(0).getTitle());
        AlbumEntity tales = get(Services.getExtraApi().getSubject("s2", "童话")).getResult().getEntity();
        assertEquals(1, tales.getAlbums().size());
        assertEquals("恐龙探险队", tales.getAlbums().get(0).getName());
        AlbumEntity songs = get(Services.getExtraApi().getSubject("s3", null)).getResult().getEntity();
        // Subject s3 is a track subject, so the entity has type 0 and its content comes from
        // getAudios instead of albums.
        assertEquals(0, songs.getType());
        assertEquals("Twinkle Twinkle Little Star", songs.getAudios().get(2).getName());
        // An unknown subject is an unsuccessful answer, not a transport error, so get still
        // returns it.
        assertFalse(get(Services.getExtraApi().getSubject("s9", null)).isSuccess());
        assertEquals("寓言里的道理", get(Services.getChannelApi().getSubjectsByTag("寓言", 1, 20)).getResult().getPage().getList().get(0).getName());
    }

    @Test
    public void channelCardPagesFmChannelsAndOneClickListen() throws Exception {
        List<CardItem> cards = get(Services.getChannelApi().getChannelCardPage("fm1", 2, 1, 2, 20)).getData().getPage().getCards();
        assertEquals("精品推荐", cards.get(0).getTitle());
        assertEquals(1, cards.get(0).getAlbums().size());
        // An unknown channel id likewise answers with success false rather than an error.
        assertFalse(get(Services.getChannelApi().getChannelCardPage("fm9", 1, 20, 2, 20)).isSuccess());
        // the licence check refuses
        assertFalse(get(Services.getChannelApi().validateState("{}")).isSuccess());

        // ordered by orderNum
        assertEquals("儿歌", get(Services.getOneClickApi().getFmChannelList("test-app-key")).getChannels().get(0).getChannelName());
        assertEquals(2, get(Services.getOneClickApi().getKeyChannelList("dev")).size());
        assertEquals("小星星", get(Services.getOneClickApi().getKeyAlbum("k1", "dev", "20011", "30")).getTracks().get(0).getTrackTitle());
        assertEquals("两只老虎", get(Services.getOneClickApi().getKeyAlbum("k1", "dev", "20021", "30")).getTracks().get(0).getTrackTitle());
        List<RadioProgram> monday = get(Services.getScheduleApi().schedules(5001, 1)).getPrograms();
        assertEquals(2, monday.size());
        assertEquals("19:00", monday.get(1).getStartTime());
    }

    @Test
    public void playUrlsFollowWhatWasBought() throws Exception {
        // 10011 is free, 10031 a free trial track of the paid album 1003, 10032 a paid one
        List<TrackPlayInfo> infos = get(Services.getBurlApi().getBurlBatch("10011,10032,10031", 2, "dev", "test-sn", 2, "dev", "2", "2"));
        assertEquals("10032", infos.get(1).getId());
        // The free track gets a stream url on the stub server, while the paid track gets an empty
        // string instead of an error.
        assertTrue(infos.get(0).getPlayUrl().startsWith(ROOT + "stream/"));
        assertEquals("", infos.get(1).getPlayUrl());
        assertTrue(infos.get(2).getPlayUrl().endsWith("10031.wav"));

        // unpaid: nothing bought, the paid track refused
        PurchaseStatus[] status = get(Services.getPaymentApi().openPayAlbumBoughtStatus("1003,1001", null, "buyer"));
        assertEquals(1003, status[0].getId());
        assertFalse(status[0].isHasBought());
        // Refusing the paid track's play info arrives as an error, so call is used to read it
        // instead of get.
        assertNotNull(call(Services.getOpenPayApi().openPayGetPlayInfo("10032", null, "buyer", true)).error);
        assertTrue(get(Services.getOpenPayApi().openPayGetBoughtAlbums(null, "buyer")).isEmpty());
        assertEquals("[英文儿歌]", titles(get(Services.getOpenPayApi().openPayPaidAlbumsByTag("儿歌", 1, 20)).getPaidAlbums()).toString());
        assertFalse(get(Services.getOpenPayApi().albumsIdTracks("1003", "asc", false, 1, 20, null)).getPaidTracks().get(1).isAuthorized());

        // Marks album 1003 as bought for "buyer" on the server. The bought status, play info and
        // bought-album list below all change because of it.
        ContentPlatform.setBought("buyer", 1003);
        assertTrue(get(Services.getPaymentApi().openPayTracksBoughtStatus("10032", null, "buyer"))[0].isHasBought());
        PlayUrlInfo info = get(Services.getOpenPayApi().openPayGetPlayInfo("10032", null, "buyer", true));
        assertTrue(info.getPlayUrl().endsWith("10032.wav"));
        assertEquals("[恐龙探险队]", titles(get(Services.getOpenPayApi().openPayGetBoughtAlbums(null, "buyer"))).toString());
        // Track 20021 is not in the bought album, so its url stays empty while 10032 now plays.
        List<SimpleTrackPlayInfo> paid = get(Services.getBurlApi().getPaidBurlBatch("10032,20021", null, "buyer", 2, "dev", "test-sn", 2, "dev", "2", "2"));
        assertTrue(paid.get(0).getPlayUrl().endsWith("10032.wav"));
        assertEquals("", paid.get(1).getPlayUrl());

        assertEquals("年卡", get(Services.getPaymentApi().getVipInfoList()).getInfo().getMembershipInfos().get(1).getName());
    }

    @Test
    public void clickRecordsAndPlayHistoryPerUser() throws Exception {
        assertTrue(get(Services.getRecordApi().recordCardClick("fm1", "c11", "热门故事", 1, "1001", "小熊睡前童话", null, "1001", "小熊睡前童话")).isSuccess());
        assertTrue(get(Services.getRecordApi().trackBatchRecords("[{\"track_id\":10011,\"duration\":30}]", null, "listener")).isSuccess());
        assertTrue(get(Services.getChannelApi().reportDeviceActivate("[{\"device_id\":\"dev\"}]")).contains("activated"));

        // The two records differ in album, track, break second and play times; the newer one ends
        // at 4000, after the older one's 2000.
        String older = "{\"album_id\":\"1001\",\"track_id\":\"10011\",\"content_type\":1,\"break_second\":30,\"play_begin_at\":1000,\"play_end_at\":2000}";
        String newer = "{\"album_id\":\"1002\",\"track_id\":\"10021\",\"content_type\":1,\"break_second\":50,\"play_begin_at\":3000,\"play_end_at\":4000}";
        assertTrue(get(Services.getHistoryApi().playHistoryBatchUpload("[" + older + "," + newer + "]", null, "listener")).isSuccess());
        List<PlayHistoryItem> items = get(Services.getPlayHistoryApi().playHistoryGetByUid("listener", null, true, 1, 100)).getPlayHistories();
        assertEquals(2, items.size());
        // The first entry is the newer record, filled out with its track and album titles and its
        // break second of 50.
        assertEquals("狐狸和葡萄", items.get(0).getTrackTitle());
        assertEquals("伊索寓言", items.get(0).getAlbumTitle());
        assertEquals(50, items.get(0).getBreakSecond());
        // Histories are kept per uid, so another user sees none of the listener's records.
        assertTrue(get(Services.getPlayHistoryApi().playHistoryGetByUid("someone-else", null, true, 1, 100)).getPlayHistories().isEmpty());

        // Deletes only the newer record (album 1002, track 10021), which leaves the single entry
        // for track 10011.
        String delete = "[{\"content_type\":1,\"album_id\":1002,\"track_id\":10021,\"deleted_at\":4092599349000}]";
        assertTrue(get(Services.getPlayHistoryApi().playHistoryBatchDelete(delete, "listener", null)).isSuccess());
        items = get(Services.getPlayHistoryApi().playHistoryGetByUid("listener", null, true, 1, 100)).getPlayHistories();
        assertEquals(1, items.size());
        assertEquals(10011, items.get(0).getTrackId());
    }

    @Test
    public void appTokenQuickLoginParamsAndH5SignInWithRefresh() throws Exception {
        // The app-level token from oauth2SecureAccessToken is not a user token, so a profile query
        // with it must fail.
        String appToken = get(Services.getOAuthApi().oauth2SecureAccessToken()).getAccessToken();
        assertNotNull(call(Services.getUserApi().queryProfile(appToken)).error);
        assertEquals("test-app-key", get(Services.accountApi().quickLoginParams()).getAppKey());

        String url = get(Services.accountApi().loginByH5("ximalayaos://com.jaltalor.platform/h5login", "weixin,qq,weibo")).getLoginUrl();
        assertTrue(url, url.startsWith(ROOT + "openapi-jaltalor/"));
        Uri back;
        // Redirects are not followed, so the Location header can be read instead of OkHttp trying
        // to load the app's custom-scheme url.
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(url).build()).execute()) {
            back = Uri.parse(page.header("Location"));
        }
        assertTrue(back.toString().startsWith("ximalayaos://com.jaltalor.platform/h5login?"));
        // The refresh token from the callback yields an access token whose profile id matches the
        // uid in the same callback.
        AccessToken refreshed = get(Services.getOAuthApi().oauth2RefreshToken(back.getQueryParameter("ximalayaRefreshToken")));
        assertEquals(back.getQueryParameter("ximalayaUid"), String.valueOf(get(Services.getUserApi().queryProfile(refreshed.getAccessToken())).getUserId()));
        // An access token passed where a refresh token is expected is refused.
        assertNotNull(call(Services.getOAuthApi().oauth2RefreshToken(back.getQueryParameter("ximalayaAccessToken"))).error);
    }

    @Test
    public void signInByCodeOrPasswordThenProfileBindingAndBabyInfo() throws Exception {
        // "12345" is not accepted as a phone number, so no code is sent for it.
        assertFalse(get(Services.accountApi().getVerifyCode("12345")).isSuccess());
        assertTrue(get(Services.accountApi().getVerifyCode("13900000009")).isSuccess());
        assertFalse(get(Services.accountApi().loginByVerifyCode("13900000009", "wrong")).isSuccess());
        // ContentAccounts.sentCode reads back the code the stub sent to this number, standing in
        // for the SMS.
        OAuthLoginResult login = get(Services.accountApi().loginByVerifyCode("13900000009", ContentAccounts.sentCode("13900000009")));
        assertTrue(login.isSuccess());
        // The sign-in result's uid and token are exchanged for an access token; the new account's
        // nickname is its masked phone number.
        OAuthToken token = get(Services.accountApi().translateAccessToken(login.getRealUid(), login.getToken()));
        assertEquals("139****0009", get(Services.getUserApi().queryProfile(token.getAccessToken())).getNickname());
        assertNotNull(call(Services.accountApi().translateAccessToken(login.getRealUid(), "forged")).error);

        // password sign-in checks the MD5 of the password; the account's user has a baby profile
        assertFalse(get(Services.accountApi().loginByAccount("13800000001", "0123456789abcdef0123456789abcdef")).isSuccess());
        // The second digest is the one the stub account accepts, and it signs in as user 7001.
        login = get(Services.accountApi().loginByAccount("13800000001", "e14fcd72fc01736928c70c08a0328de5"));
        String access = get(Services.getOAuthApi().translateAccessToken(login.getRealUid(), login.getToken())).getAccessToken();
        assertEquals(7001, get(Services.accountApi().queryProfile(access)).getUserId());
        BabyInfo baby = get(Services.babyApi().getBabyInfo(login.getRealUid())).getData().getBabyInfo();
        assertEquals("豆豆", baby.getBabyName());
        // User 7002 exists without a baby profile, so the data is present but its baby info is
        // null.
        assertNull(get(Services.babyApi().getBabyInfo("7002")).getData().getBabyInfo());
        assertNotNull(call(Services.getUserApi().queryProfile("forged")).error);

        // a third uid binds to one user only; a host app's account key then signs in as that user
        assertTrue(get(Services.getUserApi().thirdUidBind(access, "host-user-1")).isSuccess());
        // The same third uid cannot also be bound to the other user signed in above.
        assertFalse(get(Services.getUserApi().thirdUidBind(token.getAccessToken(), "host-user-1")).isSuccess());
        // Once bound, the host app's account key exchanges for a token of user 7001.
        String exchanged = get(Services.getAccountApi().exchangeAccessToken("host-user-1", 42)).getAccessToken();
        assertEquals(7001, get(Services.accountApi().queryProfile(exchanged)).getUserId());
        // Only the user the uid is bound to can unbind it; the other user's attempt is refused.
        assertFalse(get(Services.getUserApi().thirdUidUnbind(token.getAccessToken(), "host-user-1")).isSuccess());
        assertTrue(get(Services.getUserApi().thirdUidUnbind(access, "host-user-1")).isSuccess());
    }
}
