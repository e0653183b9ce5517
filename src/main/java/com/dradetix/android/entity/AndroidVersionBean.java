/*
 * Read-only version record: a force flag, version code and name, a note and a download URL. With
 * no setters, the fields keep their defaults (false, 0, null) unless filled reflectively.
 */
package com.dradetix.android.entity;

public class AndroidVersionBean {
    public boolean isVersion_force() {
        return version_force;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_note() {
        return version_note;
    }

    public String getDownload_url() {
        return download_url;
    }

    private boolean version_force;
    private String download_url;
    private int version_code;
    private String version_note;
    private String version_name;
}
