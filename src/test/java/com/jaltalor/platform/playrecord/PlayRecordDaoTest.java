package com.jaltalor.platform.playrecord;

import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.playrecord.model.PlayRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordDaoTest {

    @Test
    public void recordsAreReadOldestFirstInBatchesAndAnUploadedBatchIsDeleted() {
        PlayRecordDao dao = PlayRecordDao.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 8; i++) {
            PlayRecord record = new PlayRecord();
            record.setTrackId("t" + i);
            record.setAlbumId("a1");
            record.setDuration(300);
            record.setPlayedSecs(10 * i);
            record.setStartedAt(1000L * i);
            record.setPlayType((byte) 1);
            record.setTitle("Track " + i);
            assertTrue(dao.saveRecord(record) > 0);
        }

        List<PlayRecord> batch = dao.queryRecords(6);
        assertEquals(6, batch.size());
        assertEquals("t1", batch.get(0).getTrackId());
        assertEquals(60, batch.get(5).getPlayedSecs());
        assertEquals(6000L, batch.get(5).getStartedAt());

        dao.deleteRecordsBetween(batch.get(0).getId(), batch.get(5).getId());
        List<PlayRecord> rest = dao.queryRecords(6);
        assertEquals(2, rest.size());
        assertEquals("t7", rest.get(0).getTrackId());
    }
}
