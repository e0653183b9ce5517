/*
 * Robolectric tests of the audio player driven through PlayerTestSupport, which starts the
 * service, advances playback with run and records listener events as strings. The first test sends
 * commands through the SDK-facing JaltalorAudioPlayer before the service is bound. It checks that
 * they are carried out once time runs and that listeners hear each state. The second uses
 * LocalAudioPlayer directly to show how each playback mode picks what plays after a track ends.
 */
package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalAudioPlayerTest {
    /**
     * Shared helper for the app, the service and the clock; tearDown stops it after every test.
     */
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Each id becomes a playable whose stream is a loopback mp3 url for that id, all with the same
     * duration.
     */
    private ArrayList<Playable> tracks(int durationMs, String... ids) {
        ArrayList<Playable> list = new ArrayList<>();
        for (String id : ids) list.add(track(id, stream("http://127.0.0.1:18765/" + id + ".mp3", durationMs)));
        return list;
    }

    @Test
    public void commandsGivenBeforeBindPlayThroughTheServiceAndListenersHearEachState() {
        support.startService();
        JaltalorAudioPlayer player = JaltalorAudioPlayer.getInstance(support.app);
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        player.addListener(events);

        // Not bound yet: the commands wait in the queue.
        player.pause();
        player.setPlaylist(tracks(60000, "1", "2"), "album7", "data");
        player.skipTo(0, true);
        // Nothing is heard while the commands are queued.
        assertTrue(events.events.isEmpty());

        run(1000);
        // Once run, only the track change and start are reported; the pause sent before the
        // playlist produced no event.
        assertEquals(Arrays.asList("changed 1", "start"), events.events);
        assertTrue(player.isPlaying());
        assertEquals("1", player.getCurrentPlayable().getId());
        assertEquals(60000, player.getCurrentPosition());
        assertEquals(60000, player.getCurrentPlayDuration());
        assertEquals("album7", player.getPlayListTag());
        // A playlist set through the SDK player is tagged with the SDK user type, along with the
        // tag and extra data given.
        assertEquals(PlayerExtra.TYPE_USER_SDK, player.getCurrentType());
        assertEquals("data", player.getPlayListExtraData());

        player.pause();
        run(100);
        assertEquals("pause", events.last());
        assertFalse(player.isPlaying());

        player.play();
        run(100);
        assertEquals("start", events.last());

        player.seekTo(30000);
        run(1500);
        // After seeking to 30000 and running 1500 ms, progress must be at least the seek target.
        assertTrue(player.getCurrentPlayProgress() >= 30000);

        player.next();
        run(1000);
        assertEquals("2", player.getCurrentPlayable().getId());
        assertTrue(events.events.contains("changed 2"));

        player.prev();
        run(1000);
        assertEquals("1", player.getCurrentPlayable().getId());

        // toggle answers true when it pauses a playing track and false when it resumes a paused
        // one.
        assertTrue(player.toggle());
        run(100);
        assertFalse(player.isPlaying());
        assertFalse(player.toggle());
        run(1000);
        assertTrue(player.isPlaying());

        player.stop();
        run(100);
        assertEquals("stop", events.last());
        assertFalse(player.isPlaying());
    }

    @Test
    public void playModesDecideWhatFollowsAFinishedTrack() {
        support.startService();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        player.addListener(events);
        // Three tracks of 2000 ms each, so a run of 3000 ms always passes the end of the current
        // track.
        player.setPlayList(tracks(2000, "1", "2", "3"), new PlayerExtra(null, "album", PlayerExtra.TYPE_ALBUM));
        run(10);

        // In single repeat, the end of track 3 starts track 3 again, so it is still current and
        // playing.
        player.setPlaybackMode(PlaybackMode.SINGLE_REPEAT);
        player.setPlayIndexAndPlay(2, true);
        run(3000);
        assertEquals("3", player.getCurrentPlayable().getId());
        assertTrue(player.isPlaying());

        // Switched while track 3 plays, list repeat wraps from the last track back to the first.
        player.setPlaybackMode(PlaybackMode.LIST_REPEAT);
        assertEquals(PlaybackMode.LIST_REPEAT, player.getPlaybackMode());
        run(3000);
        assertEquals("1", player.getCurrentPlayable().getId());

        // In normal mode the end of the last track reports list completion. Playback stays on
        // track 3, stops, and releases the wake lock.
        player.setPlaybackMode(PlaybackMode.NORMAL);
        player.setPlayIndexAndPlay(2, true);
        events.events.clear();
        run(3000);
        assertTrue(events.events.contains("list completion"));
        assertEquals("3", player.getCurrentPlayable().getId());
        assertFalse(player.isPlaying());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Three shuffled next calls must visit each track once; sorting removes the random order
        // before comparing.
        player.setPlaybackMode(PlaybackMode.SHUFFLE);
        ArrayList<String> order = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            player.next();
            run(500);
            order.add(player.getCurrentPlayable().getId());
        }
        Collections.sort(order);
        assertEquals(Arrays.asList("1", "2", "3"), order);
    }
}
