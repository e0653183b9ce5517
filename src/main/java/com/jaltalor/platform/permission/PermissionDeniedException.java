/*
 * Checked exception carrying the permissions that requirePermissions found not granted, in the
 * order they were passed.
 */
package com.jaltalor.platform.permission;

/**
 * 由{@link Permissions#requirePermissions(Activity, Permission...)}抛出的异常，说明Permission被拒绝。
 */
public class PermissionDeniedException extends Exception {
    private final Permission[] permissions;

    public PermissionDeniedException(Permission... permission) {
        this.permissions = permission;
    }

    public Permission[] getPermissions() {
        return permissions;
    }
}
