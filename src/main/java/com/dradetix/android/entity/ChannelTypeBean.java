package com.dradetix.android.entity;

import com.dradetix.android.ui.dialog.BaseListDialog;

/**
 * A station group of the bundled lists (channel_for_location.json, channel_for_classify.json): the category id its
 * albums are listed by and its name, which the picker shows.
 */
public class ChannelTypeBean implements BaseListDialog.ItemValueProvider {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The picker shows the title; the id is not shown.
     */
    @Override
    public String getItemValue() {
        return title;
    }
}
