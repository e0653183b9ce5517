/*
 * Drives PlayerService through its foreground notification. The test inflates the notification's
 * expanded view, clicks a button, takes the service start that the click produced and passes that
 * intent to onStartCommand. It then checks the player and the title shown. The buttons covered are
 * next, previous, play/pause twice and close. After close, playback stops and no foreground
 * notification remains. Both helpers re-read the last foreground notification each time, so they
 * see its newest content.
 */
package com.jaltalor.platform.player.audio;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationTest {
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    /** Clicks a button of the expanded notification and hands the command it starts to the service. */
    private void click(PlayerService service, int buttonId) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The expanded remote views are applied into a throwaway parent, so their buttons can be
        // clicked like ordinary views.
        View view = notification.bigContentView.apply(support.app, new FrameLayout(support.app));
        view.findViewById(buttonId).performClick();
        run(10);
        // Robolectric records the started service intent without delivering it, so the test hands
        // it to onStartCommand itself.
        Intent command = shadowOf(support.app).getNextStartedService();
        service.onStartCommand(command, 0, 1);
        // The short run before reading the intent and the longer one after the command let each
        // step take effect before the caller checks the result.
        run(1000);
    }

    private String shownTitle(PlayerService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View view = notification.bigContentView.apply(support.app, new FrameLayout(support.app));
        return ((TextView) view.findViewById(R.id.tv_music_name)).getText().toString();
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsControlTheService() {
        PlayerService service = support.startService();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        player.setPlayList(new ArrayList<>(Arrays.asList(
                track("1", stream("http://127.0.0.1:18765/a.mp3", 60000)),
                track("2", stream("http://127.0.0.1:18765/b.mp3", 60000)))),
                new PlayerExtra(null, "album", PlayerExtra.TYPE_ALBUM));
        player.setPlayIndexAndPlay(0, true);
        run(1000);
        // Clears the service starts made while playback began, so getNextStartedService in click
        // returns the intent from the click.
        shadowOf(support.app).clearStartedServices();
        // The title follows the id passed to track: Track 1 for id 1, and Track 2 after next.
        assertEquals("Track 1", shownTitle(service));

        click(service, R.id.btn_next_music_big);
        assertEquals("2", player.getCurrentPlayable().getId());
        assertEquals("Track 2", shownTitle(service));

        // Previous returns to the first track and leaves it playing.
        click(service, R.id.btn_pre_music_big);
        assertEquals("1", player.getCurrentPlayable().getId());
        assertTrue(player.isPlaying());

        // The same button toggles: the first click pauses and the second resumes.
        click(service, R.id.btn_play_pause_big);
        assertFalse(player.isPlaying());
        click(service, R.id.btn_play_pause_big);
        assertTrue(player.isPlaying());

        click(service, R.id.btn_destroy_big);
        assertFalse(player.isPlaying());
        // Close stops playback and takes the service out of the foreground, so no notification is
        // left.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
