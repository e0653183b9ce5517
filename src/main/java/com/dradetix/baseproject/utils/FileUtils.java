package com.dradetix.baseproject.utils;

import android.content.Context;

import com.dradetix.baseproject.util.CacheDirUtils;

import java.io.File;

public class FileUtils {

    /**
     * 下载目录: "download" under the disk cache directory, created when missing.
     */
    public static String getDownloadDir(Context context) {
        File dir = new File(CacheDirUtils.getDiskCacheDir(context, true), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
