/*
 * Drives the local audio player and its background service under Robolectric, advancing the
 * simulated main looper through the shared test support's run method so that delayed work fires in
 * test time. Each test binds a LocalAudioPlayer to a newly started service, loads a two-track
 * album playlist and plays it. Each then checks a different service duty: audio focus, wake lock,
 * the foreground notification and restoring the last playlist; resolving stream addresses through
 * a play interceptor; or reporting played time to a play-record callback. The interceptor and the
 * recorder are plugged in through static class fields, so tearDown clears them and the recorded
 * calls after every test.
 */
package com.jaltalor.platform.player.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.jaltalor.platform.player.audio.core.hook.PlayInterceptor;
import com.jaltalor.platform.player.audio.core.hook.PlayInterceptorCallback;
import com.jaltalor.platform.player.audio.core.hook.PlayRecordCallback;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Owns the application and the started service; calling stop, in tearDown or partway through a
     * test, shuts the service down.
     */
    private final PlayerTestSupport support = new PlayerTestSupport();

    /** Resolves "AutoFill" tracks to a stream after a lookup, as the host's interceptor does; id "paid" is refused. */
    public static class UrlInterceptor implements PlayInterceptor {
        @Override
        public void intercept(final Playable data, final PlayInterceptorCallback callback) {
            // The answer is posted 50 ms later on the main looper, so the player has to wait for
            // the callback instead of getting the stream back at once; the tests run the looper
            // well past this delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A refusal calls abort with code 1 and leaves the playable's address as it
                    // was; the interceptor test expects this to reach the listener as "error
                    // -202002 1".
                    if ("paid".equals(data.getId())) {
                        callback.abort(1);
                        return;
                    }
                    // Any other id gets an address built from it, so id 5 gives
                    // .../resolved/5.mp3; the 90000 passed to stream is what the test later reads
                    // back from getBufferedPercent.
                    data.setUrl(stream("http://127.0.0.1:18765/resolved/" + data.getId() + ".mp3", 90000));
                    callback.proceed(data);
                }
            }, 50);
        }
    }

    /** What the service hands the play-record callback, as "start id" and "save seconds progress finished". */
    public static class Recorder implements PlayRecordCallback {
        /**
         * Static so the test can read what an instance it never builds itself recorded; tearDown
         * empties it between tests.
         */
        static final List<String> calls = new ArrayList<>();

        /**
         * The Context is not kept; only the recorded calls matter to the tests.
         */
        public Recorder(Context context) {
        }

        @Override
        public void onRecordSave(int seconds, int progress, boolean finished) {
            calls.add("save " + seconds + " " + progress + " " + finished);
        }

        @Override
        public void onRecordStart(Playable playable, boolean finished) {
            calls.add("start " + playable.getId());
        }
    }

    @After
    public void tearDown() {
        support.stop();
        // These statics outlive the test instance, so both must be reset here or the next test
        // inherits the hook and the old calls.
        PlayerService.playerCoreClass = null;
        Recorder.calls.clear();
    }

    /**
     * Starts the service, gets the process-wide player, attaches the listener, then runs the
     * looper 10 ms so posted binding work completes before the caller issues commands.
     */
    private LocalAudioPlayer boundPlayer(PlayerTestSupport.Events events) {
        support.startService();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        player.addListener(events);
        run(10);
        return player;
    }

    @Test
    public void serviceHoldsFocusAndWakeLockWhilePlayingAndRestoresTheLastPlaylist() {
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        LocalAudioPlayer player = boundPlayer(events);
        player.setPlayList(new ArrayList<>(Arrays.asList(
                track("1", stream("http://127.0.0.1:18765/a.mp3", 60000)),
                track("2", stream("http://127.0.0.1:18765/b.mp3", 60000)))),
                new PlayerExtra(null, "album", PlayerExtra.TYPE_ALBUM));
        // Plays index 1, the second track, so the restore at the end can show that the current
        // track comes back, not the first one.
        player.setPlayIndexAndPlay(1, true);
        // 3.5 s of looper time starts the track and builds up progress, which is later checked to
        // survive the restart as a position of at least 3000 ms.
        run(3500);
        assertTrue(player.isPlaying());

        AudioManager audioManager = (AudioManager) support.app.getSystemService(Context.AUDIO_SERVICE);
        // The listener the service gave with its last focus request; calling it directly plays the
        // part of the system taking or returning focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        // The newest wake lock created through the simulated PowerManager, which the test takes to
        // be the service's.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // While playing, the service runs in the foreground with a notification.
        assertNotNull(shadowOf(support.service.get()).getLastForegroundNotification());

        // A phone call takes the focus for a while: playback pauses and the lock goes; it resumes on gain.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        run(100);
        assertFalse(player.isPlaying());
        assertFalse(wakeLock.isHeld());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        run(100);
        assertTrue(player.isPlaying());

        // Headphones pulled out: the noisy broadcast becomes a pause command for the service.
        shadowOf(support.app).clearStartedServices();
        support.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        run(10);
        // The simulated application records startService calls without delivering them, so the
        // intent is handed to the running service by hand.
        support.service.get().onStartCommand(shadowOf(support.app).getNextStartedService(), 0, 1);
        run(100);
        assertFalse(player.isPlaying());
        player.play();
        run(100);

        // The service is killed; a new one restores the list, the track and its progress.
        support.stop();
        PlayerTestSupport.Events restored = new PlayerTestSupport.Events();
        player = boundPlayer(restored);
        assertEquals("2", player.getCurrentPlayable().getId());
        assertEquals(2, player.getPlayList().size());
        // For a PlayerExtra of TYPE_ALBUM with id "album", the restored tag has the form
        // 1___album.
        assertEquals("1___album", player.getAlbumTag());
        player.play();
        run(1000);
        assertTrue(player.isPlaying());
        // A position of at least 3000 ms shows playback resumed from the saved position and not
        // from the start.
        assertTrue(player.getPosition() >= 3000);
    }

    @Test
    public void streamUrlIsResolvedThroughThePlayInterceptorAndARefusedTrackIsAStreamError() {
        // Set before binding so the player passes each track, which carries "AutoFill" in place of
        // an address, through UrlInterceptor.
        LocalAudioPlayer.setEngineInterceptorClass(UrlInterceptor.class);
        PlayerTestSupport.Events events = new PlayerTestSupport.Events();
        LocalAudioPlayer player = boundPlayer(events);
        player.setPlayList(new ArrayList<>(Arrays.asList(track("5", "AutoFill"), track("paid", "AutoFill"))),
                new PlayerExtra(null, "album", PlayerExtra.TYPE_ALBUM));
        player.setPlayIndexAndPlay(0, true);
        run(1000);
        assertTrue(player.isPlaying());
        // The buffered figure equals the 90000 the interceptor passed to stream, which shows the
        // player took the resolved stream.
        assertEquals(90000, player.getBufferedPercent());
        assertEquals("http://127.0.0.1:18765/resolved/5.mp3", player.getCurrentPlayable().getUrl());

        player.next();
        run(1000);
        // The refused track gives error code -202002 followed by the interceptor's abort code 1.
        assertTrue(events.events.contains("error -202002 1"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void playedSecondsOfATrackGoToThePlayRecordCallbackWhenItPausesAndWhenTheTrackChanges() {
        // Set before the service starts so that the service reports played time to Recorder.
        PlayerService.playerCoreClass = Recorder.class;
        LocalAudioPlayer player = boundPlayer(new PlayerTestSupport.Events());
        player.setPlayList(new ArrayList<>(Arrays.asList(
                track("1", stream("http://127.0.0.1:18765/a.mp3", 60000)),
                track("2", stream("http://127.0.0.1:18765/b.mp3", 60000)))),
                new PlayerExtra(null, "album", PlayerExtra.TYPE_ALBUM));
        player.setPlayIndexAndPlay(0, true);
        // 5150 ms of looper time brings track 1 to progress 5, the value the pause record must
        // carry.
        run(5150);
        player.pause();
        run(10);
        // The played seconds come from the wall clock, which stands still here; the progress is the player's.
        assertEquals("start 1", Recorder.calls.get(0));
        // Seconds are matched loosely with \d+ because they come from the wall clock; progress 5
        // and finished false must match exactly.
        assertTrue(Recorder.calls.get(1), Recorder.calls.get(1).matches("save \\d+ 5 false"));

        player.play();
        // Three more seconds bring progress to 5 + 3 = 8; changing track saves it with finished
        // true and then starts track 2.
        run(3000);
        player.next();
        run(500);
        assertTrue(Recorder.calls.get(2), Recorder.calls.get(2).matches("save \\d+ 8 true"));
        assertEquals("start 2", Recorder.calls.get(3));
    }
}
