/*
 * Stores play records in PlayRecordTable through DownloadOpenHelper, behind a single shared
 * instance. Each synchronized method takes a database from the helper, does one insert, query or
 * delete and closes it again, so no connection is kept between calls. Records are written with
 * saveRecord, which insertRecord and insert forward to, read back in ascending _id order with
 * queryRecords and removed by _id range with deleteRecordsBetween.
 */
package com.jaltalor.platform.playrecord.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltalor.platform.download.db.DownloadOpenHelper;
import com.jaltalor.platform.playrecord.model.PlayRecord;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordDao {
    private static PlayRecordDao instance;
    /**
     * Built once in the constructor and reused by every call to open a new database handle.
     */
    private final DownloadOpenHelper helper;

    private PlayRecordDao(Context context) {
        helper = new DownloadOpenHelper(context);
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore the context they
     * pass.
     */
    public static PlayRecordDao getInstance(Context context) {
        if (null == instance) {
            instance = new PlayRecordDao(context);
        }
        return instance;
    }


    /**
     * Inserts the record's values and returns the new _id, or -1 when the insert fails; the
     * record's own id field is neither used nor updated.
     */
    public synchronized long saveRecord(PlayRecord record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long insert = db.insert(PlayRecord.TABLE_NAME, null,
                PlayRecord.toContentValues(record));
        db.close();
        Logger.log("PlayRecordableImpl", "saveRecordTable() insertId = " + insert);
        return insert;
    }

    public long insertRecord(PlayRecord record) {
        return saveRecord(record);
    }

    public long insert(PlayRecord record) {
        return saveRecord(record);
    }

    public synchronized List<PlayRecord> queryRecords(int queryLimit) {
        SQLiteDatabase db = helper.getReadableDatabase();//只读
        // Returns at most queryLimit rows whose uploadState is 0, ordered by ascending _id; for
        // queryLimit 20 and 50 such rows, the 20 with the lowest ids come back.
        Cursor cursor = db.query(false, PlayRecord.TABLE_NAME,
                new String[]{PlayRecord.COLUMN_ID, PlayRecord.COLUMN_TRACK_ID, PlayRecord.COLUMN_DURATION,
                        PlayRecord.COLUMN_PLAYED_SECS, PlayRecord.COLUMN_STARTED_AT, PlayRecord.COLUMN_PLAY_TYPE,
                        PlayRecord.COLUMN_ALBUM_ID, PlayRecord.COLUMN_ALBUM_TITLE, PlayRecord.COLUMN_TITLE},
                PlayRecord.COLUMN_UPLOAD_STATE + "=0",
                null, null, null, PlayRecord.COLUMN_ID, String.valueOf(queryLimit));

        List<PlayRecord> records = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    PlayRecord record = new PlayRecord();
                    // Columns are read by position, so indices 0 to 8 must keep the order of the
                    // projection above.
                    record.setId(cursor.getInt(0));
                    record.setTrackId(cursor.getString(1));
                    record.setDuration(cursor.getInt(2));
                    record.setPlayedSecs(cursor.getInt(3));
                    record.setStartedAt(cursor.getLong(4));
                    // The column comes back as an int and is narrowed to byte to match the record
                    // field.
                    record.setPlayType((byte) cursor.getInt(5));
                    record.setAlbumId(cursor.getString(6));
                    record.setAlbumTitle(cursor.getString(7));
                    record.setTitle(cursor.getString(8));
                    records.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            // Closing the database in finally as well releases it even when mapping a row throws.
            db.close();
        }
        return records;
    }

    public synchronized void deleteRecordsBetween(int startId, int endId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Both bounds are inclusive: startId 3 and endId 7 delete ids 3, 4, 5, 6 and 7, and a
        // startId above endId deletes nothing.
        String sql = "DELETE FROM " + PlayRecord.TABLE_NAME + " WHERE " + PlayRecord.COLUMN_ID + " between "
                + startId + " and " + endId;
        Logger.log("PlayRecordableImpl", "updateUploadSuccess() sql = " + sql);
        db.execSQL(sql);
        db.close();
    }
}
