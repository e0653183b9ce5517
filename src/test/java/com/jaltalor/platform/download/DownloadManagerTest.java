/*
 * Queues a good track and a broken track into album 1001 against the stub server and waits for the
 * fetches. It then checks the album row, the single downloaded track, its file and size, the
 * listener call, that no row is left for the broken track, and that removeTrack deletes the file.
 */
package com.jaltalor.platform.download;

import android.os.Looper;

import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.http.bean.common.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.netradio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Every track built here shares album 1001, so all of them land in one album row.
     */
    private static Playable track(String id, String url) {
        Playable playable = new Playable();
        playable.setId(id);
        playable.setTitle("Track " + id);
        playable.setUrl(url);
        playable.setAlbumId("1001");
        playable.setAlbumTitle("小熊的故事");
        return playable;
    }

    @Test
    public void aQueuedTrackIsFetchedIntoItsAlbumOnceAndABrokenOneNever() throws Exception {
        StubServer.start();
        DownloadManager manager = DownloadManager.getInstance();
        List<DownloadTrack> done = new ArrayList<>();
        manager.addListener(new DownloadManager.DownloadListener() {
            @Override
            public void onDownloaded(DownloadTrack track) {
                done.add(track);
            }
        });

        String stream = "http://127.0.0.1:" + StubServer.PORT + "/content/stream/10011.wav";
        assertTrue(manager.download(track("10011", stream), new Album()));
        assertFalse("the same track is queued once", manager.download(track("10011", stream), new Album()));
        // A bad url is still queued, because add never contacts the server; only its fetch fails.
        assertTrue(manager.download(track("10012", "http://127.0.0.1:" + StubServer.PORT + "/nothing/here.wav"), new Album()));
        // Polls up to 100 × 50 ms, idling the main looper each time so the posted listener call
        // runs.
        for (int i = 0; i < 100 && done.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Extra time for the broken fetch, which runs after the good one on the single worker
        // thread.
        Thread.sleep(300);

        DownloadAlbum album = manager.getDao().getAlbumByAlbumId("1001");
        assertEquals("小熊的故事", album.getTitle());
        // The failed fetch neither counts nor leaves a downloaded track, so the count and the list
        // each hold one.
        assertEquals("only the fetched track counts", 1, album.getTrackCount());
        List<DownloadTrack> tracks = manager.getTracks(album.getId());
        assertEquals(1, tracks.size());
        assertEquals("10011", tracks.get(0).getTrackId());
        File file = new File(tracks.get(0).getPath());
        assertTrue(file.length() > 0);
        assertEquals(file.length(), tracks.get(0).getSize());
        assertEquals("10011", done.get(0).getTrackId());
        assertFalse("a failed fetch leaves no row, so the track can be queued again",
                manager.getDao().hasTrackInAlbum("1001", "10012"));

        manager.removeTrack(tracks.get(0));
        assertFalse(file.exists());
    }
}
