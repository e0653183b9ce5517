/*
 * Robolectric test of the download database layer. It stores an album and one track, looks the
 * track up through the album's external id, adjusts the album's track count, and deletes the
 * track. It shows that tracks link to albums by the database row id returned on insert, while
 * lookups by album use the external album id.
 */
package com.jaltalor.platform.download;

import com.jaltalor.platform.download.db.DownloadDao;
import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Test
    public void albumAndItsTracksAreStoredAndTheTrackCountNeverGoesBelowZero() {
        DownloadDao dao = new DownloadDao();
        DownloadAlbum album = new DownloadAlbum();
        album.setAlbumId("9001");
        album.setTitle("Stories");
        album.setTrackCount(1);
        // The returned row id, not "9001", is what tracks store as their album link and what
        // getAlbumById and addAlbumTrackCount take.
        int rowId = (int) dao.insertAlbum(album);

        DownloadTrack track = new DownloadTrack();
        track.setTrackId("77");
        track.setTitle("First");
        track.setAlbumId(rowId);
        long trackRow = dao.insertTrack(track);

        assertEquals("Stories", dao.getAlbumByAlbumId("9001").getTitle());
        // Matches on the album's external id and the track id together, so "9002" misses even
        // though track "77" exists.
        assertTrue(dao.hasTrackInAlbum("9001", "77"));
        assertFalse(dao.hasTrackInAlbum("9001", "78"));
        assertFalse(dao.hasTrackInAlbum("9002", "77"));

        dao.addAlbumTrackCount(rowId, 2);
        assertEquals(3, dao.getAlbumById(rowId).getTrackCount());
        // 3 + (-5) would be -2; the stored count is held at 0 instead.
        dao.addAlbumTrackCount(rowId, -5);
        assertEquals(0, dao.getAlbumById(rowId).getTrackCount());

        dao.deleteTrack((int) trackRow);
        assertFalse(dao.hasTrackInAlbum("9001", "77"));
        assertNull(dao.getAlbumByAlbumId("9002"));
        dao.close();
    }
}
