/*
 * Static helpers for runtime permissions: checking grant state, throwing for missing ones, and
 * asking the system for only the ungranted ones. Below Android M every check passes and nothing is
 * requested, since permissions are granted at install there. Permission objects are reduced to
 * their names before the String-based request, which resolves the host's Activity and sends the
 * request through the Fragment or Activity so the result reaches that host.
 */
package com.jaltalor.platform.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供检测权限等帮助方法
 */
public class Permissions {

    /**
     * @param permissions 需要的权限列表
     * @throws PermissionDeniedException 如果没有权限，将抛出异常
     */
    public static void requirePermissions(Activity activity, Permission... permissions) throws PermissionDeniedException {
        // Before M no runtime check is made, so the call never throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        List<Permission> neededList = new ArrayList<>();

        for (Permission permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission.permissionName)
                    != PackageManager.PERMISSION_GRANTED) {
                neededList.add(permission);
            }
        }

        if (!neededList.isEmpty()) {
            Permission[] notGranted = new Permission[neededList.size()];

            // The exception carries only the missing permissions, in the order given; passing
            // CAMERA and RECORD_AUDIO with only the camera granted throws with RECORD_AUDIO alone.
            throw new PermissionDeniedException(neededList.toArray(notGranted));
        }
    }

    /**
     * @param permissions 告知用户需要哪些权限
     */
    public static void showPermissionDialog(Fragment fragment, Permission... permissions) {
        new PermissionRationaleDialog(fragment, permissions).show();
    }

    public static void showPermissionDialog(Activity activity, Permission... permissions) {
        new PermissionRationaleDialog(activity, permissions).show();
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        // Returns false at the first ungranted name; an empty list, or any version below M, gives
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static <T> boolean requestPermissions(T host, Permission... permissions) {
        List<String> permissionNames = new ArrayList<>(permissions.length);
        for (Permission permission : permissions) {
            permissionNames.add(permission.permissionName);
        }
        return requestPermissions(host, permissionNames.toArray(new String[permissionNames.size()]));
    }

    public static <T> boolean requestPermissions(T host, String... permissions) {
        boolean isFragment = host instanceof Fragment;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> needs = new ArrayList<>();
                Activity activity;
                for (String permission : permissions) {
                    // For a Fragment host the Activity comes from getActivity and serves as the
                    // context for the grant check.
                    activity = (isFragment ? ((Fragment) host).getActivity() : ((Activity) host));
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        needs.add(permission);
                    }
                }
                if (!needs.isEmpty()) {
                    String[] needPermissions = new String[needs.size()];
                    needs.toArray(needPermissions);
                    if (isFragment) {
                        ((Fragment) host).requestPermissions(needPermissions, 16);
                    } else {
                        ActivityCompat.requestPermissions((Activity) host, needPermissions, 16);
                    }
                    // True means a request was sent; false means everything was already granted,
                    // the version is below M, or an exception (such as a host that is neither
                    // Fragment nor Activity failing its cast) was caught and printed.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
