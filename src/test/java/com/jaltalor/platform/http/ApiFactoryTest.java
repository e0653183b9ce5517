/*
 * Checks two request paths of ApiFactory.Services. payByH5 must emit a ParamsInfo describing the
 * request it would send (URL, method, form body, cookie), with the URL under the configured root
 * on this machine. The second test starts the stub server, sets credentials, issues a channel-top
 * call and a batch track call together, and checks the parsed beans each one returns. Result
 * collects what each call delivers.
 */
package com.jaltalor.platform.http;

import com.jaltalor.net.ParamsInterceptor.ParamsInfo;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.Observer;
import com.netradio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {

    /**
     * done is set on either completion or error, so waiting on done covers both outcomes, and
     * error tells them apart. The flags are volatile because await polls them while delivery may
     * happen on another thread. items is read only after done is seen.
     */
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
        // The first argument comes back as the cookie; tok and uid7 appear in the form as
        // access_token and third_uid, in that order.
        ApiFactory.Services.getPaymentApi().payByH5("sid=1", 1, "tok", "uid7", "third", 2, "album:9", "ok://", "err://", true)
                .subscribe(result);
        await(() -> result.done);

        ParamsInfo info = result.items.get(0);
        assertEquals("http://127.0.0.1:18765/content/openapi-jaltalor/open_pay/v2/prepare_order", info.url);
        // isGET false: the form travels as a POST body, checked next as params.
        assertFalse(info.isGET);
        assertTrue(info.params, info.params.contains("access_token=tok&third_uid=uid7"));
        assertEquals("sid=1", info.cookie);
    }

    @Test
    public void servicesReachTheContentServerOnThisMachineForRelativeAndAbsolutePaths() throws Exception {
        // The two calls below run at the same time, and the wait ends only after both have
        // finished.
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        Result<ChannelResponse> top = new Result<>();
        ApiFactory.Services.getChannelApi().getChannelTop("fm1", 1, 2, 20).subscribe(top);
        Result<List<Track>> tracks = new Result<>();
        ApiFactory.Services.getAlbumApi().tracksGetBatch("10011,10012").subscribe(tracks);
        await(() -> top.done && tracks.done);

        // Each error is checked before its items, so a failed call shows up as a non-null error
        // rather than an index failure.
        assertEquals(null, top.error);
        assertTrue(top.items.get(0).isSuccess());
        assertEquals("睡前", top.items.get(0).getData().getItems().get(0).getTitle());
        assertEquals(null, tracks.error);
        Track track = tracks.items.get(0).get(0);
        assertEquals("小熊找蜂蜜", track.getTrackTitle());
        // The album and the announcer are nested in the batch reply and are checked here to show
        // they are parsed too.
        assertEquals(1001, track.getAlbum().getId());
        assertEquals("小熊老师", track.getAnnouncer().getNickname());
    }
}
