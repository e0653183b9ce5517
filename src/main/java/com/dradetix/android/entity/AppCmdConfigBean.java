/*
 * Groups three string lists, cmd, album and ble, behind getters; any list is null if never
 * assigned.
 */
package com.dradetix.android.entity;

import java.util.List;

public class AppCmdConfigBean {
    private List<String> cmd;
    private List<String> album;
    private List<String> ble;

    public List<String> getAlbum() {
        return album;
    }

    public List<String> getBle() {
        return ble;
    }

    public List<String> getCmd() {
        return cmd;
    }
}
