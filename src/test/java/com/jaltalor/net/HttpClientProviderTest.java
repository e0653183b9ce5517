/*
 * Builds Retrofit instances from HttpClientProvider against a local stub server, then checks the
 * parsed answers and the requests actually sent. setUp gives AppConfig test credentials and hooks
 * a network interceptor into the provider's client builder that records each request reaching the
 * network in sent. It then builds one Retrofit for the app API root and one for the open API root.
 * Each test subscribes a Result observer, waits for its done flag, and checks items, error and the
 * recorded requests; a request stopped earlier or answered from cache never shows up in sent.
 */
package com.jaltalor.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jaltalor.platform.http.api.service.ChannelApi;
import com.jaltalor.platform.http.api.service.OpenPayApi;
import com.jaltalor.platform.http.api.service.SearchApi;
import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;
import com.jaltalor.platform.http.bean.api.content.track.PlayUrlInfo;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.CommonObserver;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import retrofit2.Retrofit;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's client against the content server on this machine; the requests that go to the network are seen
 * through the provider's own ClientConfigurator hook.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientProviderTest {
    /**
     * Synchronized because the interceptor adds to the list from OkHttp's call threads while the
     * test thread reads it.
     */
    private final List<Request> sent = Collections.synchronizedList(new ArrayList<Request>());
    private Retrofit appApi;
    private Retrofit openApi;

    /**
     * Collects every onNext value, and done turns true on completion or on error. The volatile
     * flags let await on the test thread see writes made on the callback thread.
     */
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
        String root = StubServer.start() + "content/";
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        HttpClientProvider provider = new HttpClientProvider(RuntimeEnvironment.getApplication(), false);
        // The listener is set before newRequestBuilder is called, so the clients built below carry
        // the recording interceptor. A network interceptor runs only for requests that actually go
        // out, not for answers served from cache.
        provider.setListener(builder -> builder.addNetworkInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }));
        appApi = provider.newRequestBuilder(root).build();
        openApi = provider.newRequestBuilder(root + "openapi-jaltalor/").build();
    }

    @Test
    public void appApiAnswerIsParsedAndTheRequestCarriesTheCredentialsAndHeaders() throws Exception {
        Result<ChannelResponse> result = new Result<>();
        // Per the checks below, the first argument becomes the id query parameter of
        // /content/api/app/getChannelTop.
        appApi.create(ChannelApi.class).getChannelTop("fm1", 1, 2, 20).subscribeOnMainUI(result);
        await(() -> result.done);

        assertEquals(null, result.error);
        ChannelResponse response = result.items.get(0);
        assertTrue(response.isSuccess());
        assertEquals("睡前", response.getData().getItems().get(0).getTitle());
        Request request = sent.get(0);
        assertEquals("/content/api/app/getChannelTop", request.url().encodedPath());
        assertEquals("fm1", request.url().queryParameter("id"));
        assertEquals("test-app-key", request.header("app_key"));
        assertEquals("test-sn", request.header("sn"));
        assertEquals("application/json;versions=1", request.header("Accept"));
    }

    @Test
    public void openApiListAnswerIsParsedAndAFailedStatusReachesOnError() throws Exception {
        Result<List<SearchKeyword>> words = new Result<>();
        openApi.create(SearchApi.class).categoryHotWords(2, 1, 1).subscribeOnMainUI(words);
        Result<PlayUrlInfo> failed = new Result<>();
        // Both calls are in flight at once, and the wait below ends only when both observers are
        // done.
        openApi.create(OpenPayApi.class).openPayGetPlayInfo("999", "tok", "uid7", false).subscribeOnMainUI(failed);
        await(() -> words.done && failed.done);

        assertEquals(2, words.items.get(0).size());
        assertEquals("恐龙", words.items.get(0).get(1).getSearchWord());
        assertTrue(failed.items.isEmpty());
        // A 404 from the stub yields no onNext, and its error text, starting with "HTTP 404",
        // arrives through onError(String).
        assertTrue(failed.error, failed.error.startsWith("HTTP 404"));
    }

    @Test
    public void withoutCredentialsNoRequestIsSentAndTheSdkErrorArrives() throws Exception {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials(null, null, null);
        Result<List<SearchKeyword>> result = new Result<>();
        openApi.create(SearchApi.class).categoryHotWords(2, 1, 1).subscribeOnMainUI(result);
        await(() -> result.done);

        assertEquals("AppKey is Empty!!!", result.error);
        // The empty list shows that the missing AppKey stopped the call before anything reached
        // the network.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void offlineTheLastAnswerComesFromTheCacheWithoutTheNetwork() throws Exception {
        SearchApi api = openApi.create(SearchApi.class);
        Result<List<SearchKeyword>> online = new Result<>();
        api.categoryHotWords(1, 1, 1).subscribeOnMainUI(online);
        await(() -> online.done);
        // The outgoing request asks for an answer cacheable for 60 seconds, which lets the repeat
        // below be served while offline.
        assertEquals("public, max-age=60", sent.get(0).header("Cache-Control"));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        Result<List<SearchKeyword>> offline = new Result<>();
        api.categoryHotWords(1, 1, 1).subscribeOnMainUI(offline);
        await(() -> offline.done);

        assertEquals(null, offline.error);
        assertEquals("睡前故事", offline.items.get(0).get(0).getSearchWord());
        // There is still only one recorded request, so the offline answer came from the cache and
        // not from the stub.
        assertEquals(1, sent.size());
    }
}
