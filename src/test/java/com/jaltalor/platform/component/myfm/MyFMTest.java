package com.jaltalor.platform.component.myfm;

import com.jaltalor.platform.component.myfm.presenter.ChannelPresenter;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;

/**
 * The personal FM against the replacement content server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFMTest {
    private List<Track> tracks;
    private String error;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signInTheApp() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
    }

    @Test
    public void aChannelPlaysItsTracksOneByOne() throws Exception {
        new ChannelPresenter(new SimpleSubscriptionEnable()).loadTracks("fm1", new ChannelPresenter.ChannelLoadCallback() {
            @Override
            public void onError(String message) {
                error = message;
            }

            @Override
            public void onTracksLoaded(List<Track> list) {
                tracks = list;
            }
        });
        await(() -> tracks != null || error != null);
        assertEquals("小熊找蜂蜜", tracks.get(0).getTrackTitle());
    }
}
