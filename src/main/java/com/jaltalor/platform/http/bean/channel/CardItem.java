/*
 * Holds one channel card: its title row (title, icon, subtitle, action URL), its image data (name,
 * image and cover URLs, width, height, corner radius), a style string and the CardAlbum list it
 * shows; only getters exist.
 */
package com.jaltalor.platform.http.bean.channel;

import com.jaltalor.platform.util.item.ItemDataWithTitle;

import java.util.List;

/**
 * One card of a channel page: its title row and the albums it shows in its style.
 */
public class CardItem implements ItemDataWithTitle {
    private String title;
    private String icon;
    private String subtitle;
    private String actionUrl;
    private String name;
    private String imageUrl;
    private String coverUrl;
    /**
     * Width, height and radius read 0 when no value was filled in.
     */
    private int width;
    private int height;
    private int radius;
    private String style;
    /**
     * getAlbums returns this list itself, and it is null when none was filled in.
     */
    private List<CardAlbum> albums;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public int getRadius() {
        return radius;
    }

    public String getStyle() {
        return style;
    }

    public List<CardAlbum> getAlbums() {
        return albums;
    }
}
