/*
 * Checks the play-record store directly, and as filled by the player service. The first test saves
 * eight records and shows that queryRecords returns the oldest first up to a limit, and that
 * deleting an id range leaves the rest. The second installs PlayRecordableImpl as the service's
 * play-record class, plays two tracks of one album, and checks that moving to the next track
 * writes exactly one record, for the first track. The DAO is a singleton in a static field, which
 * the second test clears by reflection before and after so that getInstance builds a new one for
 * this test's application.
 */
package com.jaltalor.platform.playrecord;

import com.jaltalor.platform.common.player.PlayRecordableImpl;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.playrecord.model.PlayRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordDaoTest {

    @Test
    public void recordsAreReadOldestFirstInBatchesAndAnUploadedBatchIsDeleted() {
        PlayRecordDao dao = PlayRecordDao.getInstance(RuntimeEnvironment.getApplication());
        // Track i gets 10 * i played seconds and start time 1000 * i, so record 6 holds 60 and
        // 6000, as checked below.
        for (int i = 1; i <= 8; i++) {
            PlayRecord record = new PlayRecord();
            record.setTrackId("t" + i);
            record.setAlbumId("a1");
            record.setDuration(300);
            record.setPlayedSecs(10 * i);
            record.setStartedAt(1000L * i);
            record.setPlayType((byte) 1);
            record.setTitle("Track " + i);
            // A positive return counts as a successful save.
            assertTrue(dao.saveRecord(record) > 0);
        }

        // A limit of 6 out of 8 must yield t1 to t6, the oldest by insertion.
        List<PlayRecord> batch = dao.queryRecords(6);
        assertEquals(6, batch.size());
        assertEquals("t1", batch.get(0).getTrackId());
        assertEquals(60, batch.get(5).getPlayedSecs());
        assertEquals(6000L, batch.get(5).getStartedAt());

        // Deletes by the batch's first and last ids; both ends are included, since t1 and t6 are
        // gone afterwards.
        dao.deleteRecordsBetween(batch.get(0).getId(), batch.get(5).getId());
        List<PlayRecord> rest = dao.queryRecords(6);
        // Only t7 and t8 remain, still oldest first.
        assertEquals(2, rest.size());
        assertEquals("t7", rest.get(0).getTrackId());
    }

    @Test
    public void serviceStoresTheTimePlayedOnATrackWhenTheNextOneStarts() throws Exception {
        PlayerTestSupport support = new PlayerTestSupport();
        Field dao = PlayRecordDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        // As PlaybackHelper.install sets it.
        PlayerService.playerCoreClass = PlayRecordableImpl.class;
        try {
            support.startService();
            LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
            Playable first = track("10011", stream("http://127.0.0.1:18765/a.mp3", 60000));
            first.setAlbumId("1001");
            Playable second = track("10012", stream("http://127.0.0.1:18765/b.mp3", 60000));
            second.setAlbumId("1001");
            player.setPlayList(new ArrayList<>(Arrays.asList(first, second)), new PlayerExtra(null, "1001", PlayerExtra.TYPE_ALBUM));
            player.setPlayIndexAndPlay(0, true);
            // Looper time starts playback but does not move the wall clock that the played time is
            // read from.
            run(2500);
            // The played time is taken from the wall clock.
            Thread.sleep(1100);
            // The test reads the store straight after this call without running the looper, so the
            // record must already be written when next returns.
            player.next();

            List<PlayRecord> records = PlayRecordDao.getInstance(support.app).queryRecords(6);
            assertEquals(1, records.size());
            assertEquals("10011", records.get(0).getTrackId());
            assertEquals("1001", records.get(0).getAlbumId());
            assertEquals(2, records.get(0).getPlayedSecs());
            // Duration is only required to be at least 1.
            assertTrue(records.get(0).getDuration() >= 1);
        } finally {
            PlayerService.playerCoreClass = null;
            support.stop();
            // Cleared again so later tests do not inherit a DAO opened during this test.
            dao.set(null, null);
        }
    }
}
