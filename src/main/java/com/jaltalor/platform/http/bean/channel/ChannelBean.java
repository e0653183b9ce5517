/*
 * Holds one channel tab, read by Gson with several accepted JSON keys for the title and the
 * selected flag; getName and isDefault are second names for getTitle and isSelected.
 */
package com.jaltalor.platform.http.bean.channel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One channel (tab) of the content home: its id and title, its kind, the header rows (show modes) it shows and
 * whether it opens first.
 */
public class ChannelBean implements Serializable {
    private String channelId;
    /**
     * Gson fills title from "channelName", "title" or "name", whichever the JSON has, and writes
     * it back as "channelName".
     */
    @SerializedName(value = "channelName", alternate = {"title", "name"})
    private String title;
    private int type;
    private String modeSet;
    private boolean mainShowMode;
    /**
     * Read from "isDefault" or "selected"; false when neither key is present.
     */
    @SerializedName(value = "isDefault", alternate = {"selected"})
    private boolean selected;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same field as getTitle.
     */
    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModeSet() {
        return modeSet;
    }

    public boolean isMainShowMode() {
        return mainShowMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDefault() {
        return selected;
    }
}
