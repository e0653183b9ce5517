package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalAudioPlayerTest {
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void commandsGivenBeforeBindPlayThroughTheServiceAndListenersHearEachState() {
        support.startService();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        player.addListener(events);
        ArrayList<Playable> list = new ArrayList<>(Arrays.asList(
                track("1", stream("http://127.0.0.1:18765/a.mp3", 60000)),
                track("2", stream("http://127.0.0.1:18765/b.mp3", 60000))));

        // Not bound yet: both commands wait in the queue.
        player.setPlayList(list, new PlayerExtra("data", "album7", PlayerExtra.TYPE_ALBUM));
        player.setPlayIndexAndPlay(0, true);
        assertTrue(events.events.isEmpty());

        run(1000);
        assertEquals(Arrays.asList("changed 1", "start"), events.events.subList(0, 2));
        assertTrue(player.isPlaying());
        assertEquals("1", player.getCurrentPlayable().getId());
        assertEquals(0, player.getDuration());
        assertEquals(60000, player.getBufferedPercent());

        player.pause();
        run(100);
        assertEquals("pause", events.last());
        assertFalse(player.isPlaying());

        player.play();
        run(100);
        assertEquals("start", events.last());

        player.setPlayIndex(30000);
        run(1500);
        assertTrue(player.getPosition() >= 30000);

        player.next();
        run(1000);
        assertEquals("2", player.getCurrentPlayable().getId());
        assertTrue(events.events.contains("changed 2"));

        player.previous();
        run(1000);
        assertEquals("1", player.getCurrentPlayable().getId());

        player.setPlaybackMode(PlaybackMode.SINGLE_REPEAT);
        assertEquals(PlaybackMode.SINGLE_REPEAT, player.getPlaybackMode());

        player.stop();
        run(100);
        assertEquals("stop", events.last());
        assertFalse(player.isPlaying());
        assertEquals("1___album7", player.getAlbumTag());
        assertEquals(PlayerExtra.TYPE_ALBUM, player.getPlayType());
        assertEquals("data", player.getExtra());
    }
}
