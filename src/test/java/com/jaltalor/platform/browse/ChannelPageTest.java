package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.bean.channel.CardItem;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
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
import static org.junit.Assert.assertNull;

/**
 * A channel's pages from the replacement content server: its cards, and the licence gate before its head.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    private List<CardItem> cards;
    private String error;
    private boolean done;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signInTheApp() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
    }

    private ChannelLoader loader() {
        return new ChannelLoader(subscriptions, new ChannelLoader.ChannelCallback() {
            @Override
            public void onChannelLoaded(ChannelResponse response) {
                done = true;
            }

            @Override
            public void onCardsLoaded(List<CardItem> list) {
                cards = list;
                done = true;
            }

            @Override
            public void onError3(String msg) {
                error = msg;
                done = true;
            }

            @Override
            public void onEmpty() {
                done = true;
            }
        });
    }

    @Test
    public void loadsTheChannelsCards() throws Exception {
        loader().loadCardData2("fm1");
        await(() -> done);
        assertEquals(2, cards.size());
        assertEquals("热门故事", cards.get(0).getTitle());
        assertEquals("w_3_n", cards.get(0).getStyle());
        assertEquals(3, cards.get(0).getAlbums().size());
        assertEquals(1001, cards.get(0).getAlbums().get(0).getAlbumId());
    }

    @Test
    public void theLicenceGateRefusesTheChannelHead() throws Exception {
        loader().loadChannelInfo("fm1", 0);
        await(() -> done);
        assertEquals("licence not valid", error);
        assertNull(cards);
    }
}
