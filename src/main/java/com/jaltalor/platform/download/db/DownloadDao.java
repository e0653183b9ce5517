/*
 * Reads and writes the download database's album and track tables through one lazily opened
 * SQLiteDatabase. Every public query or write first calls ensureOpen, which reopens through
 * DownloadOpenHelper whenever the field is null or closed, so close may be called at any time and
 * the next call reopens. Albums are keyed two ways: by the table's integer _id and by a string
 * albumId. Track rows point to an album by its integer _id, so string album ids are first resolved
 * with findAlbumRowId. The two cursorTo helpers turn rows into model objects through the models'
 * column constants.
 */
package com.jaltalor.platform.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载数据库存取类
 */
public class DownloadDao {
    //随时使用db时先判断是否需要打开
    private SQLiteDatabase db;

    /**
     * Builds an album from the cursor's current row, so callers must have moved the cursor onto a
     * row and selected every column read here, as the null projections in the getAlbum methods do.
     */
    private DownloadAlbum cursorToAlbum(Cursor cursor) {
        DownloadAlbum downloadAlbum = new DownloadAlbum();
        //下载专辑表字段
        downloadAlbum.setId(cursor.getInt(cursor.getColumnIndex(DownloadAlbum.COLUM_ID)));
        downloadAlbum.setAlbumId(cursor.getString(cursor.getColumnIndex(DownloadAlbum.COLUM_ALBUM_ID)));
        downloadAlbum.setTitle(cursor.getString(cursor.getColumnIndex(DownloadAlbum.COLUM_TITLE)));
        downloadAlbum.setImgUrl(cursor.getString(cursor.getColumnIndex(DownloadAlbum.COLUM_IMG_URL)));
        downloadAlbum.setDesc(cursor.getString(cursor.getColumnIndex(DownloadAlbum.COLUM_DESC)));
        downloadAlbum.setTrackCount(cursor.getInt(cursor.getColumnIndex(DownloadAlbum.COLUM_TRACK_COUNT)));
        downloadAlbum.setSupplier(cursor.getString(cursor.getColumnIndex(DownloadAlbum.COLUM_SUPPLIER)));
        return downloadAlbum;
    }

    /**
     * Maps a string albumId to its album row's integer _id, fetching only that column; returns -1
     * for a null or empty id or when no row matches, and the first row returned when several share
     * the id.
     */
    private int findAlbumRowId(String albumId) {
        if (TextUtils.isEmpty(albumId))
            return -1;
        ensureOpen();
        Cursor cursor = db.query(DownloadAlbum.TABLE_NAME, new String[]{DownloadAlbum.COLUM_ID},
                DownloadAlbum.COLUM_ALBUM_ID + "=?", new String[]{albumId}, null, null, null);
        try {
            if (cursor.moveToFirst())
                return cursor.getInt(0);
            return -1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds a track from the cursor's current row; the query must select each track column read
     * below, which getDownloadedTracks does with a null projection.
     */
    private DownloadTrack cursorToTrack(Cursor cursor) {
        DownloadTrack downloadTrack = new DownloadTrack();
        downloadTrack.setId(cursor.getInt(cursor.getColumnIndex(DownloadTrack.COLUM_ID)));
        //下载音频数据表字段
        downloadTrack.setDownloadId(cursor.getInt(cursor.getColumnIndex(DownloadTrack.COLUM_DOWNLOAD_ID)));
        downloadTrack.setTrackId(cursor.getString(cursor.getColumnIndex(DownloadTrack.COLUM_TRACK_ID)));
        downloadTrack.setTitle(cursor.getString(cursor.getColumnIndex(DownloadTrack.COLUM_TITLE)));
        downloadTrack.setDuration(cursor.getInt(cursor.getColumnIndex(DownloadTrack.COLUM_DURATION)));
        downloadTrack.setSize(cursor.getInt(cursor.getColumnIndex(DownloadTrack.COLUM_SIZE)));
        downloadTrack.setArtist(cursor.getString(cursor.getColumnIndex(DownloadTrack.COLUM_ARTIST)));
        downloadTrack.setUrl(cursor.getString(cursor.getColumnIndex(DownloadTrack.COLUM_URL)));
        downloadTrack.setImgUrl(cursor.getString(cursor.getColumnIndex(DownloadTrack.COLUM_IMG_URL)));
        downloadTrack.setAlbumId(cursor.getInt(cursor.getColumnIndex(DownloadTrack.COLUM_ALBUM_ID)));
        downloadTrack.setPath(cursor.getString(cursor.getColumnIndex(DownloadTrack.COLUM_PATH)));
        downloadTrack.setStartAt(cursor.getLong(cursor.getColumnIndex(DownloadTrack.COLUM_START_AT)));
        return downloadTrack;
    }

    /**
     * 插入专辑数据
     */
    public long insertAlbum(DownloadAlbum downloadAlbum) {
        // Returns the row id SQLite assigned, or -1 if the insert failed; the album's own id field
        // is neither sent nor updated.
        ensureOpen();
        long l = db.insert(DownloadAlbum.TABLE_NAME, null, DownloadAlbum.toContentValues(downloadAlbum));
        return l;
    }

    /**
     * 插入下载项数据(音频数据)
     */
    public long insertTrack(DownloadTrack downloadTrack) {
        // The returned row id is the track's _id, the value setTrackDownloaded and deleteTrack
        // select by; -1 means the insert failed.
        ensureOpen();
        long l = db.insert(DownloadTrack.TABLE_NAME, null, DownloadTrack.toContentValues(downloadTrack));
        return l;
    }

    /**
     * 通过id查询专辑数据
     *
     * @param id 专辑表id
     * @return 专辑数据
     */
    public DownloadAlbum getAlbumById(int id) {
        // Selects all columns of the row whose _id equals id and maps it, or returns null when
        // there is none; the finally block closes the cursor even on the early return.
        ensureOpen();
        Cursor cursor = db.query(DownloadAlbum.TABLE_NAME, null,
                DownloadAlbum.COLUM_ID + "=?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            if (cursor.moveToFirst())
                return cursorToAlbum(cursor);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 通过AlbumId查询专辑数据
     *
     * @return 专辑数据
     */
    public DownloadAlbum getAlbumByAlbumId(String albumId) {
        // Returns the first row whose string albumId matches, or null when none does.
        ensureOpen();
        Cursor cursor = db.query(DownloadAlbum.TABLE_NAME, null,
                DownloadAlbum.COLUM_ALBUM_ID + "=?", new String[]{albumId},
                null, null, null);
        try {
            if (cursor.moveToFirst())
                return cursorToAlbum(cursor);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reuses the open connection when there is one; otherwise builds a new helper on the
     * application context and opens a writable database, so repeated calls cost only the isOpen
     * check.
     */
    public void ensureOpen() {
        //没有打开则打开
        if (db == null || !db.isOpen()) {
            DownloadOpenHelper helper = new DownloadOpenHelper(AppContext.getContext());
            db = helper.getWritableDatabase();
        }
    }

    // 专辑音频数加上changed，结果小于0时置为0
    public void addAlbumTrackCount(int id, int changed) {
        // Nothing is written when no album row has this _id.
        DownloadAlbum album = getAlbumById(id);
        if (album != null) {
            // For example a stored count of 2 with changed -3 gives -1, which is logged and
            // written as 0; with changed 1 it becomes 3.
            int trackCount = album.getTrackCount() + changed;
            if (trackCount < 0) {
                Logger.print(new Object[]{"addAlbumTrackCount() trackCount ERROR!!!   is " + trackCount});
                trackCount = 0;
            }
            updateAlbumTrackCount(id, trackCount);
        }
    }

    public boolean hasTrackInAlbum(String albumId, String trackId) {
        ensureOpen();
        // Track rows store the album's integer row id rather than its string key, so the string id
        // is resolved first; an unknown album or an empty trackId gives false without querying the
        // track table.
        int albumRowId = findAlbumRowId(albumId);
        if (albumRowId == -1)
            return false;
        if (TextUtils.isEmpty(trackId))
            return false;
        Cursor cursor = db.query(DownloadTrack.TABLE_NAME, new String[]{DownloadTrack.COLUM_ID},
                DownloadTrack.COLUM_TRACK_ID + "=? and " + DownloadTrack.COLUM_ALBUM_ID + "=?",
                new String[]{trackId, String.valueOf(albumRowId)}, null, null, null);
        try {
            if (cursor.moveToFirst())
                return true;
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 查询专辑下下载好的音频
     */
    public List<DownloadTrack> getDownloadedTracks(int albumId) {
        ensureOpen();
        // albumId here is the album row's _id, matched against the track table's integer albumId
        // column; only rows whose hasDownload is 1, as setTrackDownloaded sets it, are returned,
        // and an album with none yields an empty list, never null.
        Cursor cursor = db.query(DownloadTrack.TABLE_NAME, null,
                DownloadTrack.COLUM_HAS_DOWNLOAD + "=1 and " + DownloadTrack.COLUM_ALBUM_ID + "=?",
                new String[]{String.valueOf(albumId)}, null, null, null);
        List<DownloadTrack> tracks = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                //遍历
                do {
                    DownloadTrack downloadTrack = cursorToTrack(cursor);
                    tracks.add(downloadTrack);

                } while (cursor.moveToNext());

                return tracks;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tracks;
    }

    public void close() {
        // Clears the field after closing so the next ensureOpen opens a fresh connection; calling
        // it twice, or before any use, does nothing.
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }

    public void updateAlbumTrackCount(int id, int trackCount) {
        ensureOpen();
        // For id 5 and trackCount 3 the statement ends with trackCount=3 WHERE _id=5; when no row
        // has that _id the table is left unchanged and no error is raised.
        String sql = "UPDATE " + DownloadAlbum.TABLE_NAME + " SET "
                + DownloadAlbum.COLUM_TRACK_COUNT + "=" + trackCount
                + " WHERE " + DownloadAlbum.COLUM_ID + "=" + id;
        db.execSQL(sql);
    }

    /**
     * Marks a track row downloaded, with the file it was saved to.
     */
    public void setTrackDownloaded(int id, String path, int size) {
        ensureOpen();
        // Path, size and the download flag change in one update on the row with this _id; every
        // other column keeps its value.
        ContentValues values = new ContentValues();
        values.put(DownloadTrack.COLUM_PATH, path);
        values.put(DownloadTrack.COLUM_SIZE, size);
        values.put(DownloadTrack.COLUM_HAS_DOWNLOAD, 1);
        db.update(DownloadTrack.TABLE_NAME, values, DownloadTrack.COLUM_ID + "=?", new String[]{String.valueOf(id)});
    }

    public void deleteTrack(int trackId) {
        ensureOpen();
        // The argument is matched against the row's _id, not its trackId column, and the album's
        // stored trackCount is left as is; addAlbumTrackCount is the method that changes it.
        db.delete(DownloadTrack.TABLE_NAME, DownloadTrack.COLUM_ID + "=?", new String[]{String.valueOf(trackId)});
    }
}
