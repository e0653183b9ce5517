package com.jaltalor.platform.util.cache;

import android.content.Context;

import com.jaltalor.platform.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects by key in files under the app's cache folder, so they outlive the process.
 */
public class CacheManager {
    private static CacheManager instance;
    private final File dir;

    private CacheManager(Context context) {
        dir = new File(context.getCacheDir(), "jaltalor_cache");
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps no activity alive. Contexts passed after the first
            // call are ignored.
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public void put(String key, Serializable value) {
        // Recreated on every put, since the system may empty the cache folder.
        dir.mkdirs();
        // The key is the file name, so it must be a valid one. An existing entry is overwritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logger.warn("CacheManager", "put() " + key, e);
        }
    }

    /**
     * Returns null when nothing is kept under the key or it can't be read.
     */
    public Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Callers cast the result. Objects whose class has changed incompatibly fail to read
            // and give null.
            return in.readObject();
        } catch (Exception e) {
            Logger.warn("CacheManager", "get() " + key, e);
            return null;
        }
    }
}
