package com.jaltalor.platform.http;

import com.jaltalor.net.ParamsInterceptor.ParamsInfo;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.Observer;
import com.netradio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {

    static class Result<T> implements Observer<T> {
        final List<T> items = new ArrayList<>();
        volatile Throwable error;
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
        public void onError(Throwable e) {
            error = e;
            done = true;
        }
    }

    @Test
    public void h5PayRequestIsCapturedWithItsFormUnderTheConfiguredRoot() throws Exception {
        Result<ParamsInfo> result = new Result<>();
        ApiFactory.Services.getPaymentApi().payByH5("sid=1", 1, "tok", "uid7", "third", 2, "album:9", "ok://", "err://", true)
                .subscribe(result);
        await(() -> result.done);

        ParamsInfo info = result.items.get(0);
        assertEquals("http://127.0.0.1:18765/content/openapi-jaltalor/open_pay/v2/prepare_order", info.url);
        assertFalse(info.isGET);
        assertTrue(info.params, info.params.contains("access_token=tok&third_uid=uid7"));
        assertEquals("sid=1", info.cookie);
    }

    @Test
    public void absoluteUrlsOfTheInterfacesReachTheServerOnThisMachine() throws Exception {
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        Result<List<Track>> result = new Result<>();
        ApiFactory.Services.getAlbumApi().tracksGetBatch("1,2").subscribe(result);
        await(() -> result.done);

        // The server on this machine answered (a body, or an HTTP status): the call did not fail to connect.
        assertTrue(String.valueOf(result.error), result.error == null || result.error instanceof HttpException);
        assertFalse(result.error != null && result.error.getCause() instanceof IOException);
    }
}
