/*
 * Picks a cache directory: the app's external cache when requested and storage is mounted,
 * otherwise the internal one.
 */
package com.dradetix.baseproject.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirUtils {


    /**
     * 获得缓存目录
     */
    public static File getDiskCacheDir(Context context, boolean useExternalStorage) {
        File cacheDir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && useExternalStorage) {
            //SDCARD/Android/data/packageName/cache/
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                // getExternalCacheDir can return null, so this falls back to the internal cache
                // path and creates it if it is missing.
                cacheDir = new File(getCachePath(context));
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
            }
        } else {
            //data/data/包名/cache目录
            cacheDir = context.getCacheDir();
        }
        return cacheDir;

    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
