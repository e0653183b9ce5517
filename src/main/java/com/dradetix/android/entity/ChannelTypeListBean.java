package com.dradetix.android.entity;

/**
 * A channel type: key is the type id the channel lists filter by, value its name.
 */
public class ChannelTypeListBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only the name can change after loading; the key stays as loaded.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
