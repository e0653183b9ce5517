/*
 * Starts the player service and hands the local player a three-track list in order 1, 2, 3. It
 * then opens PlaylistDialog on a plain activity and checks the count label. Clicking the sort
 * button must change the button's label and reverse the player's own list, so track 3 comes first.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.track;
import static org.junit.Assert.assertEquals;

/** The player's playlist sheet: it counts the playing list, and the sort button reverses the player's list. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogTest {
    /**
     * It owns the service and the application, and tearDown stops it so the service does not
     * outlive the test.
     */
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void showsThePlaylistAndReversesItsOrder() {
        support.startService();
        List<Playable> list = new ArrayList<>();
        // The ids run 1, 2, 3, which is the order that sorting later reverses.
        for (String id : new String[]{"1", "2", "3"}) list.add(track(id, stream("http://127.0.0.1:18765/" + id + ".mp3", 60000)));
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        player.setPlaylist(list);
        // run lets the playlist change settle before the dialog reads it.
        run(1000);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaylistDialog dialog = new PlaylistDialog(activity);
        dialog.show();
        run(100);
        assertEquals("（共3首）", ((TextView) dialog.findViewById(R.id.tv_episode_count)).getText().toString());

        dialog.findViewById(R.id.tv_list_sort).performClick();
        run(1000);
        assertEquals("倒序", ((TextView) dialog.findViewById(R.id.tv_list_sort)).getText().toString());
        // The check is made on the player's list, not on the dialog's view, so the sort acts on
        // playback order itself.
        assertEquals("3", player.getPlayList().get(0).getId());
    }
}
