package com.jaltalor.net;

import com.jaltalor.platform.http.api.service.ChannelApi;
import com.jaltalor.platform.http.api.service.SearchApi;
import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.CommonObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientProviderTest {
    private final MockWebServer server = new MockWebServer();
    private Retrofit retrofit;

    static class Result<T> extends CommonObserver<T> {
        final List<T> items = new ArrayList<>();
        volatile String error;
        volatile boolean done;

        @Override
        public void onNext(T t) {
            items.add(t);
        }

        @Override
        public void onCompleted() {
            done = true;
        }

        @Override
        public void onError(String msg) {
            error = msg;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        retrofit = new HttpClientProvider(RuntimeEnvironment.getApplication(), false)
                .newRequestBuilder(server.url("/content/").toString()).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void appApiAnswerIsParsedAndTheRequestCarriesTheCredentialsAndHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"ok\",\"data\":{\"items\":[{\"code\":\"nav1\",\"title\":\"儿歌\",\"width\":90}]}}"));
        Result<ChannelResponse> result = new Result<>();
        retrofit.create(ChannelApi.class).getChannelTop("42", 1, 2, 20).subscribeOnMainUI(result);
        await(() -> result.done);

        assertEquals(null, result.error);
        ChannelResponse response = result.items.get(0);
        assertTrue(response.isSuccess());
        assertEquals("儿歌", response.getData().getItems().get(0).getTitle());
        assertEquals(90, response.getData().getItems().get(0).getWidth());
        RecordedRequest request = server.takeRequest();
        assertEquals("/content/api/app/getChannelTop?id=42&showType=1&showSystemType=2&showTerminalType=20", request.getPath());
        assertEquals("test-app-key", request.getHeader("app_key"));
        assertEquals("test-sn", request.getHeader("sn"));
        assertEquals("application/json;versions=1", request.getHeader("Accept"));
    }

    @Test
    public void openApiListAnswerIsParsedAndAFailedStatusReachesOnError() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"search_word\":\"恐龙\"},{\"search_word\":\"儿歌\"}]"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"error_desc\":\"boom\"}"));
        SearchApi api = retrofit.create(SearchApi.class);

        Result<List<SearchKeyword>> words = new Result<>();
        api.categoryHotWords(10, 3, 1).subscribeOnMainUI(words);
        await(() -> words.done);
        assertEquals(2, words.items.get(0).size());
        assertEquals("儿歌", words.items.get(0).get(1).getSearchWord());

        Result<List<SearchKeyword>> failed = new Result<>();
        api.categoryHotWords(10, 3, 1).subscribeOnMainUI(failed);
        await(() -> failed.done);
        assertTrue(failed.items.isEmpty());
        assertEquals("HTTP 500 Server Error", failed.error);
    }

    @Test
    public void withoutCredentialsNoRequestIsSentAndTheSdkErrorArrives() throws Exception {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials(null, null, null);
        server.enqueue(new MockResponse().setBody("[]"));
        Result<List<SearchKeyword>> result = new Result<>();
        retrofit.create(SearchApi.class).categoryHotWords(10, 3, 1).subscribeOnMainUI(result);
        await(() -> result.done);

        assertEquals("AppKey is Empty!!!", result.error);
        assertEquals(0, server.getRequestCount());
    }
}
