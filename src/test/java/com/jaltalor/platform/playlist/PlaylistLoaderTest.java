/*
 * Plays through the stub content server to check two things. Album pages must arrive through the
 * loader registered for TYPE_ALBUM or TYPE_PAY_ALBUM. A paid album's tracks must stay locked until
 * the signed-in user has bought the album. setUp starts the stub server, sets the app credentials,
 * makes every media source a 2 s stream and starts the player service. Each test then queues one
 * intro track and skips past it, so the page load begins, and polls for the outcome with await.
 */
package com.jaltalor.platform.playlist;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoaderTest {
    private final PlayerTestSupport support = new PlayerTestSupport();
    private final PlayerTestSupport.Events events = new PlayerTestSupport.Events();
    private LocalAudioPlayer player;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppConfig.getInstance(support.app).setCredentials("test-app-key", "test-secret", "test-sn");
        // Every stream the content server names plays for 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        support.startService();
        player = LocalAudioPlayer.getInstance(support.app);
        player.addListener(events);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 100 ms fake time plus 20 ms real sleep, about 10 s on the looper and
        // 2 s of wall time, so both posted tasks and the network threads can advance.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            run(100);
            Thread.sleep(20);
        }
        // If the condition is still false after the last round, this plain assertion fails the
        // test.
        assertTrue(condition.call());
    }

    /** The host has queued one track of the album; the album's page 1 is still to come from the server. */
    private void playFirstOf(String albumId, PlaylistPage page) {
        Playable intro = track("intro", PlayerTestSupport.stream("http://127.0.0.1:18765/intro.mp3", 2000));
        player.setPlayList(new ArrayList<>(Collections.singletonList(intro)), new PlayerExtra(null, page, albumId, PlayerExtra.TYPE_ALBUM));
        player.setPlayIndexAndPlay(0, true);
        run(500);
        // The page says nothing is loaded yet (end index 0), so moving past the intro makes the
        // player fetch page 1 from the server.
        player.next();
    }

    @Test
    public void albumPageComesFromTheContentServerThroughTheLoaderTheAppRegistered() throws Exception {
        playFirstOf("1001", new PlaylistPage(4, 1).setStartPageIndex(1).setEndPageIndex(0)
                .setPageId(PlaylistLoader.TYPE_ALBUM, "1001"));
        // The intro followed by the server's page gives four entries, and playback must have moved
        // on into them.
        await(() -> player.getPlayList().size() == 4 && player.isPlaying());

        List<Playable> list = player.getPlayList();
        // The first server track sits right after the intro at index 1 and is the one now playing.
        assertEquals("10011", list.get(1).getId());
        assertEquals("小熊找蜂蜜", list.get(1).getTitle());
        assertEquals("10011", player.getCurrentPlayable().getId());
        // The URL doubles as the failure message; it must point at the stub server.
        assertTrue(list.get(1).getUrl(), list.get(1).getUrl().startsWith("http://127.0.0.1:18765/"));
    }

    @Test
    public void paidPageIsLockedUntilTheAlbumIsBought() throws Exception {
        PlaylistPage page = new PlaylistPage(3, 1).setStartPageIndex(1).setEndPageIndex(0)
                .setPageId(PlaylistLoader.TYPE_PAY_ALBUM, "1003").setExtraText("10031");
        playFirstOf("1003", page);
        await(() -> player.getPlayList().size() == 3);

        // Unpaid: the free track may be played, the other is locked and stops with the pay error.
        List<Playable> list = player.getPlayList();
        assertEquals("10031", list.get(1).getId());
        // The free track named by setExtraText carries type 4096 and the other track 4097, the
        // type the pay error reports below.
        assertEquals(4096, list.get(1).getType());
        assertEquals(4097, list.get(2).getType());
        player.setPlayIndexAndPlay(2, true);
        run(500);
        // Asking to play the locked track reports a stream error with -202002 and the track's type
        // as extra, and playback does not go on.
        assertTrue(events.events.contains("error -202002 4097"));
        assertFalse(player.isPlaying());

        // Bought by the signed-in user: the same page comes back authorized.
        AuthToken token = new AuthToken();
        token.setAccessToken("access-u7");
        token.setUserId("u7");
        SessionManager.getInstance().setCredential(token);
        // The stub marks album 1003 as bought for this access token, so a request made with the
        // session's token returns the page unlocked.
        ContentPlatform.setBought("access-u7", 1003);
        try {
            // Resetting the end index makes the same page count as unloaded again, so page 1 is
            // fetched anew with the user signed in.
            playFirstOf("1003", page.setEndPageIndex(0));
            await(() -> player.getPlayList().size() == 3);
            assertEquals(4096, player.getPlayList().get(2).getType());
        } finally {
            // In finally, so a failed assertion does not leave the user signed in for later tests.
            SessionManager.getInstance().setCredential(null);
        }
    }
}
