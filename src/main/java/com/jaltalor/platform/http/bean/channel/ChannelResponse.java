/*
 * Gson model of a channel's top section: data holds the navigation items, the banner albums, a
 * knowledge album and a flag for an extra module.
 */
package com.jaltalor.platform.http.bean.channel;

import com.jaltalor.platform.http.bean.BaseResponse;

import com.jaltalor.platform.http.bean.album.AlbumDetailBean;

import java.util.List;

/**
 * A channel's head data (getChannelTop).
 */
public class ChannelResponse extends BaseResponse {
    /**
     * No field here carries SerializedName, so field names are the JSON keys, and renaming a field
     * stops it being read.
     */
    private ChannelInfo data;

    public ChannelInfo getData() {
        return data;
    }

    public static class ChannelInfo {
        private List<FeedItemBean> items;
        private List<CardAlbum> banner;
        private AlbumDetailBean knowledge;
        /**
         * Read from the key extraModule; false when the key is absent.
         */
        private boolean extraModule;

        public List<FeedItemBean> getItems() {
            return items;
        }

        public List<CardAlbum> getBanner() {
            return banner;
        }

        public AlbumDetailBean getKnowledge() {
            return knowledge;
        }

        public boolean hasExtraModule() {
            return extraModule;
        }
    }

    /**
     * One entry of the channel's navigation row.
     */
    public static class FeedItemBean {
        /**
         * Each field is filled from the JSON key of the same name; missing strings stay null.
         */
        private String code;
        private String title;
        private String subtitle;
        private String imageUrl;
        private String actionUrl;
        private String coverUrl;
        /**
         * width and height stay 0 when the answer omits them.
         */
        private int width;
        private int height;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
