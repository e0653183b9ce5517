package com.jaltalor.platform.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;
import com.jaltalor.platform.http.bean.api.content.track.PlayUrlInfo;
import com.jaltalor.platform.http.bean.column.ColumnContainer;
import com.jaltalor.platform.http.bean.membership.MembershipResponse;
import com.jaltalor.platform.http.bean.membership.PurchaseStatus;
import com.jaltalor.platform.http.bean.track.CategoryContainer;
import com.jaltalor.platform.http.bean.track.MetadataContainer;
import com.jaltalor.platform.http.bean.track.SimpleTrackPlayInfo;
import com.jaltalor.platform.http.bean.track.TrackPlayInfo;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The content platform's answers, at the paths the SDK's API interfaces name under the content API root, parsed
 * with Gson into the SDK's beans.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPlatformTest {
    private static final String ROOT = "http://127.0.0.1:" + StubServer.PORT + "/content/";
    private static final String OPEN = ROOT + "openapi-jaltalor/";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final Gson gson = new Gson();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static Response call(String url) throws IOException {
        return HTTP.newCall(new Request.Builder().url(url).build()).execute();
    }

    private <T> T get(String url, Class<T> type) throws IOException {
        return get(url, (Type) type);
    }

    private <T> T get(String url, Type type) throws IOException {
        try (Response response = call(url)) {
            assertEquals(200, response.code());
            return gson.fromJson(response.body().string(), type);
        }
    }

    @Test
    public void categoriesAndMetadata() throws IOException {
        List<CategoryContainer.Category2> categories = get(OPEN + "categories/list", new TypeToken<List<CategoryContainer.Category2>>() {}.getType());
        assertEquals(3, categories.size());
        assertEquals("儿歌", categories.get(1).getCategoryName());
        List<MetadataContainer.MetadataGroup> groups = get(OPEN + "metadata/list?category_id=" + categories.get(0).getId(),
                new TypeToken<List<MetadataContainer.MetadataGroup>>() {}.getType());
        assertEquals(2, groups.size());
        assertEquals("年龄", groups.get(0).getDisplayName());
        assertEquals("寓言", groups.get(1).getAttributes().get(1).getAttrValue());
    }

    @Test
    public void playUrlsFollowWhatWasBought() throws IOException {
        // 10011 is free, 10031 a free trial track of the paid album 1003, 10032 a paid one
        List<TrackPlayInfo> infos = get(OPEN + "sdk/tracks/get_batch?ids=10011,10032,10031", new TypeToken<List<TrackPlayInfo>>() {}.getType());
        assertEquals("10032", infos.get(1).getId());
        assertTrue(infos.get(0).getPlayUrl().startsWith(ROOT + "stream/"));
        assertEquals("", infos.get(1).getPlayUrl());
        assertTrue(infos.get(2).getPlayUrl().endsWith("10031.wav"));

        // unpaid: nothing bought, the paid track refused, orders refused
        PurchaseStatus[] status = get(OPEN + "open_pay/album_bought_status?ids=1003,1001&third_uid=buyer", PurchaseStatus[].class);
        assertEquals(1003, status[0].getId());
        assertFalse(status[0].isHasBought());
        try (Response refused = call(OPEN + "open_pay/get_play_info?track_id=10032&third_uid=buyer")) {
            assertEquals(403, refused.code());
        }
        try (Response order = HTTP.newCall(new Request.Builder().url(OPEN + "open_pay/v2/prepare_order")
                .post(new FormBody.Builder().add("third_uid", "buyer").add("pay_content", "1003").build()).build()).execute()) {
            assertEquals(403, order.code());
        }

        ContentPlatform.setBought("buyer", 1003);
        PurchaseStatus[] bought = get(OPEN + "open_pay/album_bought_status?ids=1003&third_uid=buyer", PurchaseStatus[].class);
        assertTrue(bought[0].isHasBought());
        PlayUrlInfo info = get(OPEN + "open_pay/get_play_info?track_id=10032&third_uid=buyer", PlayUrlInfo.class);
        assertTrue(info.getPlayUrl().endsWith("10032.wav"));
        List<SimpleTrackPlayInfo> paid = get(OPEN + "sdk/open_pay/batch_get_paid_tracks?ids=10032,20021&third_uid=buyer",
                new TypeToken<List<SimpleTrackPlayInfo>>() {}.getType());
        assertTrue(paid.get(0).getPlayUrl().endsWith("10032.wav"));
        assertEquals("", paid.get(1).getPlayUrl());

        MembershipResponse vip = get(ROOT + "api/xm/membership/list", MembershipResponse.class);
        assertTrue(vip.isSuccess());
        assertEquals("年卡", vip.getInfo().getMembershipInfos().get(1).getName());
    }

    @Test
    public void columnsByIds() throws IOException {
        ColumnContainer.ColumnsResult result = get(OPEN + "v2/columns/get_batch?ids=2,9,1", ColumnContainer.ColumnsResult.class);
        assertEquals(2, result.getColumns().size());
        assertEquals("国学启蒙", result.getColumns().get(0).getTitle());
        assertEquals(1, result.getColumns().get(1).getId());
    }

    @Test
    public void hotWordsOfACategory() throws IOException {
        List<SearchKeyword> words = get(OPEN + "search/hot_words?top=2&category_id=1&industry_id=1", new TypeToken<List<SearchKeyword>>() {}.getType());
        assertEquals(2, words.size());
        assertEquals("睡前故事", words.get(0).getSearchWord());
        assertEquals("恐龙", words.get(1).getSearchWord());
    }
}
