/*
 * Checks which tracks the engine factory from PlayerSettings gives to ExoPlayerEngine, and that a
 * playlist mixing both kinds plays across the switch. The factory returns an ExoPlayerEngine for
 * the m3u8 stream and null for the mp3. The play test starts the service, plays the live stream,
 * and checks pause and resume. It then runs past the stream's figure of 5000 and expects a
 * completion event, with the mp3 playing next.
 */
package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.core.exoplayer.ExoPlayerEngine;
import com.jaltalor.platform.player.audio.core.listener.PlayerDataSource;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.state.PlayerSettings;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerPathTest {
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void m3u8StreamPlaysOnTheExoPlayerEngineAndMovesOnWhenItEnds() {
        String live = stream("http://127.0.0.1:18765/live/index.m3u8", 5000);
        String mp3 = stream("http://127.0.0.1:18765/b.mp3", 60000);
        PlayerSettings.EngineFactory factory = PlayerSettings.getEngineFactory();
        PlayerDataSource source = new PlayerDataSource.IdentityStringMapper();
        assertTrue(factory.createEngine(support.app, track("1", live), source) instanceof ExoPlayerEngine);
        // The factory returns null for the mp3, yet the playlist below still moves on to it and
        // plays it.
        assertNull(factory.createEngine(support.app, track("2", mp3), source));

        support.startService();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        // The listener is added before playback starts, so the completion event is recorded.
        player.addListener(events);
        player.setPlayList(new ArrayList<>(Arrays.asList(track("1", live), track("2", mp3))),
                new PlayerExtra(null, "radio", PlayerExtra.TYPE_LIVE));
        player.setPlayIndexAndPlay(0, true);
        run(1000);
        assertTrue(player.isPlaying());
        // The buffered percent reads 5000, the same figure passed to stream for this track.
        assertEquals(5000, player.getBufferedPercent());

        // Pause and resume are each followed by a run, so the playing state is checked after the
        // player has handled the call.
        player.pause();
        run(100);
        assertFalse(player.isPlaying());
        player.play();
        run(100);
        assertTrue(player.isPlaying());

        // 6000 goes past the live stream's 5000, so it completes; the player must then move to the
        // mp3 at index 1 and keep playing.
        run(6000);
        assertTrue(events.events.contains("completion"));
        assertEquals("2", player.getCurrentPlayable().getId());
        assertTrue(player.isPlaying());
    }
}
