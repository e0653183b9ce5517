/*
 * Reports a host-side play through PlayHistoryUploader.uploadPlayHistory and reads the stored
 * record back from PlayRecordDao. The first call, with 0 as its third argument, is refused and
 * returns false. The second returns true, and its record keeps the track's id and album id, 42
 * played seconds and a duration of 300.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.playrecord.model.PlayRecord;
import com.jaltalor.platform.sdk.XmlyTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The host reports what its user played: the record is kept for upload, an unusable one refused. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryUploaderTest {

    @Test
    public void aPlayedTrackIsRecordedUnderItsTrackId() {
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        XmlyTrack track = new XmlyTrack();
        track.setId("10011");
        track.setAlbumId("1001");
        track.setTitle("小熊找蜂蜜");
        track.setDuration(300);

        // Refused, so it must not add a record that the read below could pick up.
        assertFalse(PlayHistoryUploader.uploadPlayHistory(track, System.currentTimeMillis(), 0, 10));
        assertTrue(PlayHistoryUploader.uploadPlayHistory(track, System.currentTimeMillis(), 300, 42));

        List<PlayRecord> records = PlayRecordDao.getInstance(RuntimeEnvironment.getApplication()).queryRecords(10);
        // Takes the newest record, which comes last because queries return the oldest first, in
        // case earlier records exist.
        PlayRecord last = records.get(records.size() - 1);
        assertEquals("10011", last.getTrackId());
        assertEquals("1001", last.getAlbumId());
        assertEquals(42, last.getPlayedSecs());
        assertEquals(300, last.getDuration());
    }
}
