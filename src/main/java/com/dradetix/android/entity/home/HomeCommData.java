package com.dradetix.android.entity.home;

import com.dradetix.android.ui.adapter.banner.BannerItem;

/**
 * One home entry (search bar, banner or menu item): its title, the image it shows and the url it opens.
 */
public class HomeCommData implements BannerItem {
    /**
     * There are no setters; values come only from deserialising.
     */
    private String title;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getImage() {
        return image;
    }
}
