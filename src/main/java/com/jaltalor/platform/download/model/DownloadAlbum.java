/*
 * Holds one downloaded album and names the columns of its table. toContentValues turns an instance
 * into the insert values DownloadDao.insertAlbum uses, and DownloadDao reads rows back into
 * instances through the same constants. The integer id is the table's _id, while albumId is a
 * separate string key.
 */
package com.jaltalor.platform.download.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 对应下载的专辑Bean类
 */
public class DownloadAlbum implements Serializable {
    //数据库字段==================================================================================
    //下载专辑表字段
    public static final String TABLE_NAME = "DownloadAlbumTable";
    public static final String COLUM_ID = "_id";//Android SQLite 必须是_id，否则查询困难
    public static final String COLUM_ALBUM_ID = "albumId";
    public static final String COLUM_TITLE = "title";
    public static final String COLUM_IMG_URL = "imgUrl";
    public static final String COLUM_DESC = "desc";
    public static final String COLUM_TRACK_COUNT = "trackCount";
    public static final String COLUM_SUPPLIER = "supplier";

    /**
     * Puts every column except _id, so SQLite assigns the row id on insert and the album's id
     * field is ignored here; null strings are stored as SQL NULL.
     */
    public static ContentValues toContentValues(DownloadAlbum album) {
        ContentValues values = new ContentValues();
        values.put(COLUM_ALBUM_ID, album.getAlbumId());
        values.put(COLUM_TITLE, album.getTitle());
        values.put(COLUM_IMG_URL, album.getImgUrl());
        values.put(COLUM_DESC, album.getDesc());
        values.put(COLUM_TRACK_COUNT, album.getTrackCount());
        values.put(COLUM_SUPPLIER, album.getSupplier());
        return values;
    }
    //数据库字段==================================================================================

    private int id;// 表配置id
    /**
     * String key used by DownloadDao.getAlbumByAlbumId and findAlbumRowId; track rows do not store
     * it and point to the integer id instead.
     */
    private String albumId;
    private String title;
    private String imgUrl;
    private String desc;
    /**
     * Kept as a stored column that DownloadDao changes through addAlbumTrackCount and
     * updateAlbumTrackCount rather than recounting track rows.
     */
    private int trackCount;
    /**
     * 数据源
     */
    private String supplier;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public String getSupplier() {
        return supplier;
    }
}
