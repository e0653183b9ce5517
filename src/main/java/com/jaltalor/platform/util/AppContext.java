/*
 * Holds the process-wide Application in a static field and derives the SDK's working folders from
 * it. setApplication must run before any getter or folder method, because each reads that field
 * and the folder methods dereference it.
 */
package com.jaltalor.platform.util;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class AppContext {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static Application getContext() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static File getStorageDir() {
        return getInternalDir();
    }

    public static void keep(Object placeHolder) {
    }

    public static boolean setApplication(Application app) {
        application = app;
        return true;
    }

    /**
     * Returns a subfolder of the app's private files directory and creates it on first use.
     * getStorageDir and the unmounted branch of getExternalDir both resolve here.
     */
    public static File getInternalDir() {
        File _cacheDir = getApplication().getFilesDir();
        File _Dir = new File(_cacheDir, "jaltalorPlatform");
        if (!_Dir.exists()) {
            _Dir.mkdirs();
        }
        return _Dir;
    }

    public static File getExternalDir() {
        File _Dir;
        // Only a mounted external volume is used; any other state logs a message and falls back to
        // the internal folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File _sdcardDir = Environment.getExternalStorageDirectory();
            _Dir = new File(_sdcardDir, "Android/data/" + getApplication().getPackageName() + "/jaltalorPlatform");
            if (!_Dir.exists()) {
                _Dir.mkdirs();
            }
        } else {
            Logger.debug("App", "getBaseSDCardDir() ExternalStorage is Empty!");
            _Dir = getInternalDir();
        }
        return _Dir;
    }
}
