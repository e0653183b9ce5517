/*
 * Opens the SQLite file jaltalor_download.db through SQLiteOpenHelper, which calls onCreate once,
 * when the file does not yet exist, and then runs the three CREATE TABLE statements in order.
 * Every table and column name comes from constants on the model classes, so the schema follows
 * those constants rather than literal strings here.
 */
package com.jaltalor.platform.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.playrecord.model.PlayRecord;

/**
 * 下载专辑、下载音频与播放记录的数据库
 */
public class DownloadOpenHelper extends SQLiteOpenHelper {

    public DownloadOpenHelper(Context context) {
        // Version 1 with a null cursor factory; the helper compares this number with the one
        // stored in the file, so raising it makes SQLiteOpenHelper call onUpgrade on existing
        // installs instead of onCreate.
        super(context, "jaltalor_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table gets an AUTOINCREMENT integer key of its own; the album's external id is
        // stored apart from it as TEXT.
        db.execSQL("CREATE TABLE " + DownloadAlbum.TABLE_NAME + " ("
                + DownloadAlbum.COLUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DownloadAlbum.COLUM_ALBUM_ID + " TEXT, "
                + DownloadAlbum.COLUM_TITLE + " TEXT, "
                + DownloadAlbum.COLUM_IMG_URL + " TEXT, "
                + DownloadAlbum.COLUM_DESC + " TEXT, "
                + DownloadAlbum.COLUM_TRACK_COUNT + " INTEGER, "
                + DownloadAlbum.COLUM_SUPPLIER + " TEXT)");
        // Track rows store a download id, duration, size, start time and a has-download flag as
        // INTEGER, since SQLite has no boolean type and stores the flag as a number.
        db.execSQL("CREATE TABLE " + DownloadTrack.TABLE_NAME + " ("
                + DownloadTrack.COLUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DownloadTrack.COLUM_DOWNLOAD_ID + " INTEGER, "
                + DownloadTrack.COLUM_TRACK_ID + " TEXT, "
                + DownloadTrack.COLUM_TITLE + " TEXT, "
                + DownloadTrack.COLUM_DURATION + " INTEGER, "
                + DownloadTrack.COLUM_SIZE + " INTEGER, "
                + DownloadTrack.COLUM_ARTIST + " TEXT, "
                + DownloadTrack.COLUM_URL + " TEXT, "
                + DownloadTrack.COLUM_IMG_URL + " TEXT, "
                + DownloadTrack.COLUM_ALBUM_ID + " INTEGER, "
                + DownloadTrack.COLUM_PATH + " TEXT, "
                + DownloadTrack.COLUM_START_AT + " INTEGER, "
                + DownloadTrack.COLUM_HAS_DOWNLOAD + " INTEGER)");
        // Play record columns use the COLUMN_ spelling of PlayRecord's constants, unlike COLUM_ in
        // the download models; renaming a constant changes the schema only for newly created
        // files, since onCreate does not run again.
        db.execSQL("CREATE TABLE " + PlayRecord.TABLE_NAME + " ("
                + PlayRecord.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PlayRecord.COLUMN_TRACK_ID + " TEXT, "
                + PlayRecord.COLUMN_ALBUM_ID + " TEXT, "
                + PlayRecord.COLUMN_DURATION + " INTEGER, "
                + PlayRecord.COLUMN_PLAYED_SECS + " INTEGER, "
                + PlayRecord.COLUMN_STARTED_AT + " INTEGER, "
                + PlayRecord.COLUMN_PLAY_TYPE + " INTEGER, "
                + PlayRecord.COLUMN_UPLOAD_STATE + " INTEGER, "
                + PlayRecord.COLUMN_TITLE + " TEXT, "
                + PlayRecord.COLUMN_TRACK_TOTAL + " INTEGER, "
                + PlayRecord.COLUMN_FILE_SIZE + " INTEGER, "
                + PlayRecord.COLUMN_ARTIST + " TEXT, "
                + PlayRecord.COLUMN_URL + " TEXT, "
                + PlayRecord.COLUMN_IMG_URL + " TEXT, "
                + PlayRecord.COLUMN_ALBUM_TITLE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
