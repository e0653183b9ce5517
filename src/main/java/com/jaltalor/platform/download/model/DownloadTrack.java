/*
 * Describes one track stored for download and names the columns of the track table.
 * toContentValues gives the values DownloadDao.insertTrack writes, and DownloadDao.cursorToTrack
 * fills an instance back from a row using the same constants. A track belongs to an album through
 * albumId, which holds the album row's integer _id, not the album's string key. The hasDownload
 * flag is inserted as 0 and set to 1 in the table by DownloadDao.setTrackDownloaded.
 */
package com.jaltalor.platform.download.model;

import android.content.ContentValues;

/**
 * 对应的专辑下载项
 */
public class DownloadTrack {
    //数据库字段==================================================================================
    //下载音频数据表字段
    public static final String TABLE_NAME = "DownloadTrackTable";
    /**
     * Row key assigned by SQLite; DownloadDao.setTrackDownloaded and deleteTrack select rows by
     * it.
     */
    public static final String COLUM_ID = "_id";
    public static final String COLUM_DOWNLOAD_ID = "downloadId";
    public static final String COLUM_TRACK_ID = "trackId";
    public static final String COLUM_TITLE = "title";
    public static final String COLUM_DURATION = "duration";
    public static final String COLUM_SIZE = "size";
    public static final String COLUM_ARTIST = "artist";
    public static final String COLUM_URL = "url";
    public static final String COLUM_IMG_URL = "imgUrl";
    /**
     * Integer column holding the album row's _id; DownloadDao.hasTrackInAlbum and
     * getDownloadedTracks filter on it.
     */
    public static final String COLUM_ALBUM_ID = "albumId";
    public static final String COLUM_PATH = "path";
    public static final String COLUM_START_AT = "startAt";
    /**
     * DownloadDao.getDownloadedTracks returns only rows where this column equals 1.
     */
    public static final String COLUM_HAS_DOWNLOAD = "hasDownload";

    //所有字段的预生成values，得通过传进来的参数生成
    public static ContentValues toContentValues(DownloadTrack downloadTrack) {
        // Writes every column except _id, which SQLite assigns; hasDownload is read from the field
        // directly, as it has no getter.
        ContentValues values = new ContentValues();
        values.put(COLUM_DOWNLOAD_ID, downloadTrack.getDownloadId());
        values.put(COLUM_TRACK_ID, downloadTrack.getTrackId());
        values.put(COLUM_TITLE, downloadTrack.getTitle());
        values.put(COLUM_DURATION, downloadTrack.getDuration());
        values.put(COLUM_SIZE, downloadTrack.getSize());
        values.put(COLUM_ARTIST, downloadTrack.getArtist());
        values.put(COLUM_URL, downloadTrack.getUrl());
        values.put(COLUM_IMG_URL, downloadTrack.getImgUrl());
        values.put(COLUM_ALBUM_ID, downloadTrack.getAlbumId());
        values.put(COLUM_PATH, downloadTrack.getPath());
        values.put(COLUM_START_AT, downloadTrack.getStartAt());
        values.put(COLUM_HAS_DOWNLOAD, downloadTrack.hasDownload);
        return values;
    }
    //数据库字段==================================================================================

    //实际对应的id
    private int id;
    private int downloadId;
    /**
     * String key of the track, matched together with the album row id in
     * DownloadDao.hasTrackInAlbum.
     */
    private String trackId;
    private String title;
    private int duration;
    private int size;
    private String artist;
    private String url;
    private String imgUrl;
    /**
     * Matches the album table's _id, which is also what DownloadAlbum.getId returns for rows read
     * back.
     */
    private int albumId;// 专辑配置id
    private String path;
    /**
     * Long, and read back with getLong, so the full 64-bit value survives the round trip.
     */
    private long startAt;
    /**
     * Private with no setter, so every value toContentValues writes from this class is 0; the
     * table changes it only through DownloadDao.setTrackDownloaded.
     */
    private int hasDownload = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getDuration() {
        return duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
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

    public int getAlbumId() {
        return albumId;
    }

    public String getPath() {
        return path;
    }
}
