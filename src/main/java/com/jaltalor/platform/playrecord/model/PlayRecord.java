/*
 * Carries one play of a track, with timing, album data and an upload state, and names the columns
 * of PlayRecordTable. toContentValues produces the insert values PlayRecordDao.saveRecord writes,
 * and PlayRecordDao.queryRecords rebuilds instances from a subset of the columns. Only rows whose
 * uploadState is still 0 are read back, and a new instance starts with that state. The class
 * copies values through without checking them.
 */
package com.jaltalor.platform.playrecord.model;

import android.content.ContentValues;

/**
 * 播放记录Bean类
 */
public class PlayRecord {
    //表字段
    public static final String TABLE_NAME = "PlayRecordTable";

    public static final String COLUMN_TRACK_ID = "trackId";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_PLAYED_SECS = "playedSecs";
    public static final String COLUMN_STARTED_AT = "startedAt";
    public static final String COLUMN_PLAY_TYPE = "playType";
    /**
     * Row key assigned by SQLite; queryRecords orders by it and deleteRecordsBetween removes
     * inclusive ranges of it.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ALBUM_ID = "albumId";
    public static final String COLUMN_ALBUM_TITLE = "albumTitle";
    /**
     * Filter column for PlayRecordDao.queryRecords, which returns only rows where it equals 0.
     */
    public static final String COLUMN_UPLOAD_STATE = "uploadState";
    public static final String COLUMN_TITLE = "title";
    /**
     * trackTotal, fileSize, artist, url and imgUrl are written on insert but not selected by
     * PlayRecordDao.queryRecords, so records read back leave those fields at their defaults.
     */
    public static final String COLUMN_TRACK_TOTAL = "trackTotal";
    public static final String COLUMN_FILE_SIZE = "fileSize";
    public static final String COLUMN_ARTIST = "artist";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_IMG_URL = "imgUrl";

    //所有字段的预生成values，得通过传进来的参数生成
    public static ContentValues toContentValues(PlayRecord playRecord) {
        // Stores every column except _id, which SQLite assigns; playType and uploadState are put
        // as Byte values.
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRACK_ID, playRecord.getTrackId());
        values.put(COLUMN_ALBUM_ID, playRecord.getAlbumId());
        values.put(COLUMN_DURATION, playRecord.getDuration());
        values.put(COLUMN_PLAYED_SECS, playRecord.getPlayedSecs());
        values.put(COLUMN_STARTED_AT, playRecord.getStartedAt());
        values.put(COLUMN_PLAY_TYPE, playRecord.getPlayType());
        // Because uploadState starts at 0, an inserted record is returned by queryRecords unless
        // setUploadState gave it another value first.
        values.put(COLUMN_UPLOAD_STATE, playRecord.getUploadState());
        values.put(COLUMN_TITLE, playRecord.getTitle());
        values.put(COLUMN_TRACK_TOTAL, playRecord.getTrackTotal());
        values.put(COLUMN_FILE_SIZE, playRecord.getFileSize());
        values.put(COLUMN_ARTIST, playRecord.getArtist());
        values.put(COLUMN_URL, playRecord.getUrl());
        values.put(COLUMN_IMG_URL, playRecord.getImgUrl());
        values.put(COLUMN_ALBUM_TITLE, playRecord.getAlbumTitle());
        return values;
    }

    /**
     * Set only when a record is read back; toContentValues does not write it.
     */
    private int id;
    private String trackId;
    private String albumId;
    private int duration;
    private int playedSecs;
    /**
     * Stored as a long and read back with getLong, so the whole value survives the round trip.
     */
    private long startedAt;
    private byte playType;
    /**
     * Starts at 0, the value queryRecords selects on.
     */
    private byte uploadState = 0;
    private String title;
    private int trackTotal;
    private int fileSize;
    private String artist;
    private String url;
    private String imgUrl;
    private String albumTitle;

    public int getId() {
        return id;
    }

    public void setPlayType(byte playType) {
        this.playType = playType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }

    /**
     * Giving a record a state other than 0 before saving keeps it out of queryRecords results.
     */
    public void setUploadState(byte uploadState) {
        this.uploadState = uploadState;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setTrackTotal(int trackTotal) {
        this.trackTotal = trackTotal;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public byte getPlayType() {
        return playType;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public byte getUploadState() {
        return uploadState;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackTotal() {
        return trackTotal;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }
}
