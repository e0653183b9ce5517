/*
 * Brings up PlayerService under Robolectric so LocalAudioPlayer can bind to it, and afterwards
 * tears down the player and the static singletons so the next test starts against its own
 * application. Tests call startService before asking LocalAudioPlayer for its instance and call
 * stop in their @After. stream registers fake media with ShadowMediaPlayer so that a track's URL
 * can be prepared. run advances the main looper's fake clock. Events turns listener callbacks into
 * short strings that tests can assert on.
 */
package com.jaltalor.platform.player.audio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jaltalor.platform.common.player.PlayHistoryBatchUploader;
import com.jaltalor.platform.player.audio.command.CommandFactory;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.state.PlayerSettings;
import com.jaltalor.platform.playrecord.db.PlayRecordDao;

import com.jaltalor.platform.sdk.JaltalorAudioPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the player service under Robolectric and records what PlayerListeners hear. */
public class PlayerTestSupport {
    /**
     * The current test's Robolectric application; the singletons cleared in stop may still hold an
     * earlier test's one.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startService; stop destroys it only while PlayerService.getInstance also reports a
     * live service.
     */
    public ServiceController<PlayerService> service;

    /** Creates the service and lets bindService hand its binder to the client. */
    public PlayerService startService() {
        // Robolectric answers a bind made before the service is registered with a null binder (a device never
        // does): such connections run here, before and while the service is created (an earlier test's sign-in
        // binds when its answer comes), and their player (which waits 5 s of wall time before it binds again) is
        // let go so that the next one binds to this service.
        for (int stale = 0; stale < 10; stale++) {
            try {
                // One pass runs every queued task; a NullPointerException aborts the pass partway,
                // so this retries up to 10 times until a pass drains the queue without throwing.
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException staleBind) {
                // the rest of the queue runs on the next pass
            }
        }
        LocalAudioPlayer.releaseInstance();
        service = Robolectric.buildService(PlayerService.class);
        try {
            // onCreate may itself hit a stale bind; the instance already built by buildService is
            // still used below, and the half-set-up player is released.
            service.create();
        } catch (NullPointerException staleBind) {
            LocalAudioPlayer.releaseInstance();
        }
        // onBind is called directly because the controller never binds; registering its binder
        // makes later bindService calls for this component receive it instead of null.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.get().onBind(new Intent(app, PlayerService.class)));
        return service.get();
    }

    public void stop() {
        LocalAudioPlayer.releaseInstance();
        // Skipped when no test started the service or it is already gone, so stop is harmless
        // after startService failed.
        if (service != null && PlayerService.getInstance() != null) service.destroy();
        // Singletons that keep the last test's application.
        clearStatic(PlayerSettings.class, "instance");
        // Fields are looked up by name, so renaming any of them makes clearStatic throw in every
        // test's teardown.
        clearStatic(CommandFactory.class, "instance");
        clearStatic(LocalAudioPlayer.class, "engineClass");
        clearStatic(JaltalorAudioPlayer.class, "sInstance");
        // The play records of this test's plays (the app's player core records them) stay with it.
        clearStatic(PlayHistoryBatchUploader.class, "instance");
        clearStatic(PlayRecordDao.class, "instance");
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test loudly instead of leaving a stale
            // singleton behind.
            throw new AssertionError(e);
        }
    }

    /** A stream ShadowMediaPlayer can open: durationMs long, prepared after 100 ms. */
    public static String stream(String url, int durationMs) {
        // The MediaInfo is keyed by the URL's DataSource, so only a player opening exactly this
        // URL gets it; returning the url lets the call sit inline inside track(...).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
        return url;
    }

    /**
     * Only id, title, artist and url are set; for example track("p1-a9", url) is titled "Track
     * p1-a9".
     */
    public static Playable track(String id, String url) {
        Playable playable = new Playable();
        playable.setId(id);
        playable.setTitle("Track " + id);
        playable.setArtist("Artist");
        playable.setUrl(url);
        return playable;
    }

    public static void run(long millis) {
        // Fake time only: tasks due within millis run, but no wall time passes, so code that
        // measures the wall clock needs a Thread.sleep as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every callback as a short line, e.g. "changed 1", "start", "pause". */
    public static class Events implements PlayerListener {
        /**
         * Entries are kept in arrival order; progress and buffering callbacks add nothing, so the
         * list holds only state changes.
         */
        public final List<String> events = new ArrayList<>();

        public String last() {
            // null until the first callback arrives.
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }

        @Override
        public void onTrackChanged(Playable playable, boolean playing) {
            events.add("changed " + playable.getId());
        }

        @Override
        public boolean onTrackStart() {
            events.add("start");
            return true;
        }

        @Override
        public void onTrackStop() {
            events.add("stop");
        }

        @Override
        public void onTrackPause() {
            events.add("pause");
        }

        @Override
        public boolean onTrackCompletion() {
            events.add("completion");
            return true;
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            // Yields entries such as "error -202002 4097", the form PlaylistLoaderTest checks for.
            events.add("error " + what + " " + extra);
        }

        @Override
        public void onTrackProgress(int bufferPercent, int position) {
        }

        @Override
        public void onTrackBuffering(int bufferPercent) {
        }

        @Override
        public void onListCompletion() {
            events.add("list completion");
        }
    }

}
