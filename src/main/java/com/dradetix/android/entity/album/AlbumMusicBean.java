/*
 * Track or program entry whose getters convert some values: duration is multiplied by 1000, start
 * and end times lose their last colon-separated part, and channel membership is worked out from
 * channel_id. ChannelListBean overrides several of these getters, so callers should read through
 * getters, not fields.
 */
package com.dradetix.android.entity.album;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AlbumMusicBean {
    /**
     * Gson reads the id from key id_value, id or program_id, whichever the input uses.
     */
    @SerializedName(value = "id_value", alternate = {"id", "program_id"})
    private String id;
    private String title;
    private String start_time;
    private String end_time;
    private String nameUrl;
    private String album;
    private String albumId;
    private String channel_id;
    private String coverUri;
    private String uri;
    private long duration;

    public String getAlbum() {
        return album;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getCoverUri() {
        return coverUri;
    }

    /**
     * Returns the stored value times 1000, e.g. a stored 215 comes back as 215000.
     */
    public long getDuration() {
        return duration * 1000L;
    }

    /**
     * Drops the text from the last colon on, e.g. "12:30:00" becomes "12:30". Null, empty or
     * colon-free values are returned unchanged.
     */
    public String getEnd_time() {
        try {
            if (!TextUtils.isEmpty(end_time) && end_time.contains(":")) {
                return end_time.substring(0, end_time.lastIndexOf(":"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getNameUrl() {
        return nameUrl;
    }

    public String getRealTitle() {
        return getTitle();
    }

    /**
     * Same trimming as getEnd_time, applied to start_time.
     */
    public String getStart_time() {
        try {
            if (!TextUtils.isEmpty(start_time) && start_time.contains(":")) {
                return start_time.substring(0, start_time.lastIndexOf(":"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    /**
     * True only when channel_id is non-empty; ChannelListBean overrides this to return true
     * always.
     */
    public boolean isChannelMusic() {
        return !TextUtils.isEmpty(channel_id);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
