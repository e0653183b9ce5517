/*
 * Holds an album's detail: id, title, artist, cover URL and its tracks, where each TrackInfo
 * carries its own id, title and URL plus the album's id, title and cover again. Only getters
 * exist, so nothing in this class sets a value.
 */
package com.jaltalor.platform.http.bean.album;

import java.util.List;

/**
 * An album as a channel's knowledge card shows it: its cover, artist and tracks.
 */
public class AlbumDetailBean {
    private String albumId;
    private String albumTitle;
    private String artistName;
    private String coverUrl;
    /**
     * getTracks hands out this same list, not a copy, so a change made through it shows here.
     */
    private List<TrackInfo> tracks;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<TrackInfo> getTracks() {
        return tracks;
    }

    /**
     * A track that repeats its album's id, title and cover, so it can be shown without the
     * enclosing bean.
     */
    public static class TrackInfo {
        private String id;
        private String title;
        private String url;
        private String albumId;
        private String albumTitle;
        private String albumCover;

        public String getId() {
            return id;
        }

        /**
         * Returns the same id as getId.
         */
        public String getTrackIdString() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getAlbumTitle() {
            return albumTitle;
        }

        public String getAlbumCover() {
            return albumCover;
        }
    }
}
