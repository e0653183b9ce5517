/*
 * Describes one runtime permission as its Android permission string plus a short label; the label
 * is what PermissionRationaleDialog shows in its message, and the static constants cover camera,
 * storage and audio recording.
 */
package com.jaltalor.platform.permission;

import android.Manifest;

/**
 * Stores metadata about permissions
 */
public class Permission {
    public static Permission CAMERA = new Permission(Manifest.permission.CAMERA, "相机");
    public static Permission WRITE_EXTERNAL_STORAGE = new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
    public static Permission RECORD_AUDIO = new Permission(Manifest.permission.RECORD_AUDIO, "录音");

    public final String permissionName;
    public final String label;
    public final String description;

    /**
     * 创建一个权限对象
     *
     * @param permissionName 权限名，手机系统的标准权限名，如Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @param label          申请权限时用户看到的标题
     */
    public Permission(String permissionName, String label) {
        this.permissionName = permissionName;
        this.label = label;
        // description is never set by this constructor, so it stays null.
        description = null;
    }
}
