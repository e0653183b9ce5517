/*
 * Robolectric tests of MusicPlayerActivity against the real LocalAudioPlayer singleton, which is
 * fed through PlayerTestSupport. Each test starts the player service, signs in, loads a two-track
 * album with play(), and only then builds the activity, so the activity opens on a track that is
 * already playing. The first test checks the screen against the player's state and drives seek,
 * pause, next, play mode, playlist, subscription and the album jump. The second turns the tracks
 * into auditions and follows the purchase banner to the cashier. tearDown undoes the player and
 * the session so no state carries into the next test.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApiTest;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.pay.PayWebViewHandler;
import com.jaltalor.platform.ui.widget.dialog.PlaylistDialog;
import com.jaltalor.platform.ui.widget.popup.SubscribeBanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen player: it shows and drives what the player plays, subscribes the album, and offers to buy an audition. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    /**
     * Its app is the context for LocalAudioPlayer.getInstance, and its stop() in tearDown ends
     * what play() started.
     */
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
        // SessionManager is a process-wide singleton, so the sign-in from a test would otherwise
        // carry over into the next one.
        SessionManager.getInstance().clearSession();
    }

    private static String text(MusicPlayerActivity activity, int id) {
        // Fails with a ClassCastException if the id is not a TextView, so it is used only on label
        // and button ids.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // ShadowToast.getLatestToast is null until a toast has been shown, and the text sits in
        // the toast's custom view under R.id.toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Plays two tracks of an album (ids the platform doesn't hold: their play records stay out of its history); type 4097 makes them auditions. */
    private LocalAudioPlayer play(String albumJson, int type) {
        AlbumDetail album = new Gson().fromJson(albumJson, AlbumDetail.class);
        ArrayList<Playable> tracks = new ArrayList<>();
        // The ids come from the album id: album 1001 gives "100101" and "100102", which is why the
        // screen is expected to show "Track 100101" and later "Track 100102".
        for (String id : new String[]{String.valueOf(album.getId() * 100 + 1), String.valueOf(album.getId() * 100 + 2)}) {
            // Each stream is declared 60000 ms long, so the duration label reads "01:00".
            Playable track = PlayerTestSupport.track(id, stream("http://127.0.0.1:18765/content/stream/" + id + ".mp3", 60000));
            track.setAlbumId(String.valueOf(album.getId()));
            track.setAlbumTitle(album.getAlbumTitle());
            track.setType(type);
            tracks.add(track);
        }
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        player.setPlayList(tracks, new PlayerExtra(album, String.valueOf(album.getId()), PlayerExtra.TYPE_ALBUM));
        // Playback starts at index 0, and run(1000) gives the player time before the caller builds
        // the activity, which reads the current track when it is set up.
        player.setPlayIndexAndPlay(0, true);
        run(1000);
        return player;
    }

    @Test
    public void showsAndDrivesThePlayingAlbumAndSubscribesIt() throws Exception {
        support.startService();
        AlbumSubscriptionApiTest.signIn();
        // Type 0 makes ordinary tracks, so no audition banner is expected here.
        LocalAudioPlayer player = play("{\"id\":1001,\"album_title\":\"小熊睡前童话\"}", 0);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();

        assertEquals("Track 100101", text(activity, R.id.tv_track_name));
        assertEquals("小熊睡前童话", text(activity, R.id.tv_album_name));
        // The subscribe label is awaited rather than asserted at once, because it only settles
        // after the activity has been set up.
        await(() -> "加入订阅".equals(text(activity, R.id.btn_subscribe)));
        // the track's length; a drag to half the bar seeks to half the track
        assertEquals("01:00", text(activity, R.id.tv_music_duration));
        SeekBar bar = activity.findViewById(R.id.seekbar_music_progress);
        // The value 500 is taken as half the bar, so the expected position is 30000 of 60000 ms,
        // with 1000 ms allowed for playback after the seek.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        run(100);
        assertTrue(Math.abs(player.getPosition() - 30000) < 1000);

        // The player is playing at this point, so this click pauses it.
        activity.findViewById(R.id.iv_play_state).performClick();
        run(200);
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.iv_next).performClick();
        run(1000);
        assertEquals("Track 100102", text(activity, R.id.tv_track_name));
        // A single click is expected to move the mode to SHUFFLE and to announce the new mode in a
        // toast.
        activity.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(PlaybackMode.SHUFFLE, player.getPlayMode());
        assertEquals("随机播放", toast());
        activity.findViewById(R.id.iv_playlist).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlaylistDialog);
        // Dismissed so that later ShadowDialog checks do not see this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.btn_subscribe).performClick();
        // Each subscribe click toggles the state, and the toast is awaited because the change
        // completes asynchronously; the second click brings the label back to its first text.
        await(() -> "已订阅".equals(toast()));
        assertEquals("已订阅", text(activity, R.id.btn_subscribe));
        activity.findViewById(R.id.btn_subscribe).performClick();
        await(() -> "已取消订阅".equals(toast()));
        assertEquals("加入订阅", text(activity, R.id.btn_subscribe));

        activity.findViewById(R.id.tv_album_name).performClick();
        // PayPromptsTest.started skips other activities started in the meantime and returns the
        // first JumpProxyActivity.
        Intent album = PayPromptsTest.started(activity, JumpProxyActivity.class);
        JumpParams params = album.getParcelableExtra("jumpProxy");
        assertEquals(1, params.type);
        // Jump type 1 with the playing album's id, "1001".
        assertEquals("1001", params.albumId);
    }

    @Test
    public void anAuditionOffersToBuyAndTheBuyOpensTheCashier() throws Exception {
        support.startService();
        AlbumSubscriptionApiTest.signIn();
        // Type 4097 makes the tracks auditions, and the album is paid with a price of 9.9.
        play("{\"id\":1003,\"album_title\":\"恐龙探险队\",\"is_paid\":true,\"price_type_info\":[{\"price_type\":2,\"price\":9.9}]}", 4097);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        run(100);

        SubscribeBanner banner = null;
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubscribeBanner) banner = (SubscribeBanner) content.getChildAt(i);
        }
        assertTrue(banner != null && banner.getVisibility() == View.VISIBLE);
        // The tip names the playing audition, which is track 1003*100+1.
        assertEquals("正在试听《Track 100301》，购买后可收听完整内容", ((TextView) banner.findViewById(R.id.tv_banner_tip)).getText().toString());

        banner.findViewById(R.id.btn_banner_buy).performClick();
        Intent cashier = PayPromptsTest.started(activity, WebViewActivity.class);
        // The cashier WebViewActivity carries the class name of PayWebViewHandler as its
        // "callback" extra.
        assertEquals(PayWebViewHandler.class.getName(), cashier.getStringExtra("callback"));
    }
}
