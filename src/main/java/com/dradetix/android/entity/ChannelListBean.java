/*
 * Adapts a channel record to the AlbumMusicBean shape. getChannel_id, getCoverUri, getTitle and
 * getUri are overridden to return id, cover, name and url, and isChannelMusic always returns true.
 * Other inherited getters still read the parent's own fields, which refresh fills from the channel
 * fields.
 */
package com.dradetix.android.entity;

import com.dradetix.android.entity.album.AlbumMusicBean;

public class ChannelListBean extends AlbumMusicBean {
    private String name;
    private String url;
    private String code;
    private String cover;
    private String type;
    private String region;
    private String description;
    private String frequency;

    public String getCode() {
        return code;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getChannel_id() {
        return getId();
    }

    @Override
    public String getCoverUri() {
        return getCover();
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getUri() {
        return getUrl();
    }

    @Override
    public boolean isChannelMusic() {
        return true;
    }

    /**
     * Call this after the channel fields are set, because getAlbum and getAlbumId are not
     * overridden: before it they return the parent's unset values, after it they return name and
     * id. Returns this so it can be chained.
     */
    public ChannelListBean refresh() {
        setCoverUri(getCover());
        setAlbum(getName());
        setAlbumId(getId());
        setUri(getUrl());
        setTitle(getName());
        return this;
    }
}
