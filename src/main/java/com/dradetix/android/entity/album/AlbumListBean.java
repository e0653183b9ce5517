/*
 * Album list entry with text fields, a channel flag and two image sources. Most fields have
 * setters, but thumb and thumbs do not, so they are only filled by whatever populates the fields
 * directly. getDisplayThumb picks the image string to show from these two.
 */
package com.dradetix.android.entity.album;

import android.text.TextUtils;

public class AlbumListBean {
    private String id;
    private String title;
    private String description;
    private String popularity;
    private String program_count;
    private String rec_words;
    private String thumb;
    private AlbumThumbBean thumbs;
    private boolean channel;

    public String getDescription() {
        return description;
    }

    /**
     * Uses the flat thumb string when it is non-empty. Otherwise it falls back to AlbumThumbBean's
     * medium, large, small order, and returns an empty string rather than null when thumbs is
     * missing. E.g. if thumb is empty and thumbs has only small_thumb, the result is small_thumb.
     */
    public String getDisplayThumb() {
        if (!TextUtils.isEmpty(thumb)) {
            return thumb;
        }
        if (thumbs == null) {
            return "";
        }
        return thumbs.getDisplayThumb();
    }

    public String getId() {
        return id;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getProgram_count() {
        return program_count;
    }

    public String getRec_words() {
        return rec_words;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChannel() {
        return channel;
    }

    public void setChannel(boolean channel) {
        this.channel = channel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public void setProgram_count(String program_count) {
        this.program_count = program_count;
    }

    public void setRec_words(String rec_words) {
        this.rec_words = rec_words;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
