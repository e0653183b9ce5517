/*
 * Checks that ApiClient keeps one repository per class, and that a repository's Retrofit service
 * can be taken before ServiceFactory has a Retrofit instance. A local HTTP server on a free
 * loopback port answers /status with JSON counting its calls. ServiceFactory.init points at that
 * server only after getService was already used, and the earlier Observable is still expected to
 * reach the server once subscribed.
 */
package com.dradetix.baseproject.service;

import com.dradetix.baseproject.model.BaseModel;
import com.dradetix.baseproject.net.api.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Repositories reach their Retrofit service as ApiClient.create(Repo.class).getService(). */
@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    public interface StatusApi {
        @GET("status")
        Observable<Map<String, Object>> getStatus();
    }

    public static class StatusRepository extends BaseModel<StatusApi> {
        @Override
        protected Class<StatusApi> getServiceClass() {
            return StatusApi.class;
        }
    }

    /**
     * Started inside the test and stopped after it.
     */
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void repositoryIsKeptOnceAndItsServiceCallsTheServerSetLater() throws Exception {
        StatusRepository repository = ApiClient.create(StatusRepository.class);
        assertSame(repository, ApiClient.create(StatusRepository.class));
        // The Observable is built before any Retrofit is configured; the test expects nothing to
        // be sent until blockingFirst subscribes.
        Observable<Map<String, Object>> status = repository.getService().getStatus();

        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress for the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status", exchange -> {
            // Each request increments the counter, so the first subscription receives 1 and the
            // second 2.
            byte[] body = ("{\"mode\":\"on\",\"calls\":" + calls.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ServiceFactory.init(RuntimeEnvironment.getApplication(), new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build());

        assertEquals("on", status.blockingFirst().get("mode"));
        // Gson parses JSON numbers inside a Map<String, Object> as Double, hence 2.0 for the
        // second call.
        assertEquals(2.0, repository.getService().getStatus().blockingFirst().get("calls"));
    }
}
