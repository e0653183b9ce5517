/*
 * Downloads two tracks of album 1002 from the stub server through the real download manager. It
 * then opens the downloaded-album page through JumpProxyActivity with the album's row id and
 * checks the list, local playback and deletion. The download helper asserts that each track is
 * queued, and the test waits on the album's track count, which only rises when a fetch finishes.
 */
package com.jaltalor.platform.ui.downloadedalbum;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.http.bean.common.Album;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.jaltalor.platform.ui.album2.PaidAlbumScreensTest.await;
import static com.jaltalor.platform.ui.album2.PaidAlbumScreensTest.row;
import static com.jaltalor.platform.ui.album2.PaidAlbumScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded album's page: its tracks play from their files; a track is deleted unless it is playing. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedAlbumScreenTest {
    private final PlayerTestSupport player = new PlayerTestSupport();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // The manager is a process-wide singleton, so its DAO is closed before each test starts.
        DownloadManager.getInstance().getDao().close();
        player.startService();
    }

    @After
    public void tearDown() {
        player.stop();
    }

    private static void download(String id, String title) {
        Playable playable = new Playable();
        playable.setId(id);
        playable.setTitle(title);
        // Each id fetches its own stub stream into album 1002.
        playable.setUrl("http://127.0.0.1:" + StubServer.PORT + "/content/stream/" + id + ".wav");
        playable.setAlbumId("1002");
        playable.setAlbumTitle("伊索寓言");
        assertTrue(DownloadManager.getInstance().download(playable, new Album()));
    }

    @Test
    public void downloadedTracksPlayFromTheirFilesAndOnlyTheOnesNotPlayingAreDeleted() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        download("10021", "狐狸和葡萄");
        download("10022", "龟兔赛跑");
        // The count rises only after a fetch succeeds, so 2 means both files exist.
        await(() -> manager.getDao().getAlbumByAlbumId("1002").getTrackCount() == 2);
        DownloadAlbum album = manager.getDao().getAlbumByAlbumId("1002");

        JumpParams params = new JumpParams(15);
        // The extras carry the album's database row id, not the string id 1002.
        params.extras = album.getId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class).putExtra("jumpProxy", params);
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        await(() -> texts(activity).contains("龟兔赛跑"));
        // The header shows the downloaded count.
        assertTrue(texts(activity).contains("已下载：2"));
        // the loading view has given way to the list
        assertEquals(View.GONE, ((ViewGroup) activity.findViewById(R.id.layout_loading_space)).getChildAt(0).getVisibility());
        assertTrue(texts(activity).contains("伊索寓言"));

        RecyclerView list = activity.findViewById(R.id.base_header_recycler_view);
        row(list, "狐狸和葡萄").performClick();
        // Tapping a row plays its track; the playable's url is then the local file path, which the
        // next assert reads as a file.
        await(() -> "10021".equals(LocalAudioPlayer.getCurrentPlayableId()));
        Playable playing = LocalAudioPlayer.getInstance().getCurrentPlayable();
        assertTrue(new File(playing.getUrl()).length() > 0);
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the playing track stays
        row(list, "狐狸和葡萄").findViewById(R.id.iv_delete).performClick();
        // Deleting the playing track only shows a toast, and both rows remain.
        assertEquals("当前声音正在播放", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(2, manager.getTracks(album.getId()).size());

        // the other one goes, with its file and from the album's count
        List<DownloadTrack> before = manager.getTracks(album.getId());
        // The path is captured before deletion, because afterwards the test checks that the file
        // is gone.
        File other = new File(before.get(1).getPath());
        row(list, "龟兔赛跑").findViewById(R.id.iv_delete).performClick();
        // Waits for both the header count and the list to update.
        await(() -> texts(activity).contains("已下载：1") && !texts(activity).contains("龟兔赛跑"));
        assertFalse(other.exists());
        // The album's stored count drops along with the row.
        assertEquals(1, manager.getDao().getAlbumByAlbumId("1002").getTrackCount());
        assertEquals(1, manager.getTracks(album.getId()).size());
    }
}
