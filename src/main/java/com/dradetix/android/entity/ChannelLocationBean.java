/*
 * Serializable area record with a code, an id, a name and an int parent id, read through getters
 * and written with Java object serialization.
 */
package com.dradetix.android.entity;

import java.io.Serializable;

public class ChannelLocationBean implements Serializable {
    private String areaCode;
    private String areaId;
    private String areaName;
    private int parentId;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getParentId() {
        return parentId;
    }
}
