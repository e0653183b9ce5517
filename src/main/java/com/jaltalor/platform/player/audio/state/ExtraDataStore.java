/*
 * Persists a single Serializable object with Java serialization to a fixed file under the app's
 * private files directory, and reads it back. save replaces the whole file each time. load returns
 * the object last saved, or null when the file is missing or unreadable. Both methods log failures
 * instead of throwing.
 */
package com.jaltalor.platform.player.audio.state;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ExtraDataStore {
    private Context context;

    public ExtraDataStore(Context context) {
        this.context = context;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            Log.d("FxPlayer", "close()", e);
        }
    }

    private File getDataFile() {
        // The subdirectory is created on demand, so the first save works on a fresh install.
        File home = new File(context.getFilesDir(), "jaltalorPlatform");
        if (!home.exists()) {
            home.mkdirs();
        }
        return new File(home, "JaltalorMusicPlayerExtraData.conf");
    }

    /**
     * Callers must cast the result to the type they saved. Before any save, opening the file fails
     * and null is returned.
     */
    public Object load() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(getDataFile());
            ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            if (obj != null) {
                return obj;
            }
        } catch (Exception e) {
            Log.d("FxPlayer", "get()", e);
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream beneath it.
            closeQuietly(ois);
        }
        return null;
    }

    public void save(Serializable s) {
        FileOutputStream fos;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates the existing file, so only the latest object is kept.
            fos = new FileOutputStream(getDataFile());
            oos = new ObjectOutputStream(fos);
            oos.writeObject(s);
            oos.flush();
        } catch (Exception e) {
            Log.d("FxPlayer", "put()", e);
        } finally {
            closeQuietly(oos);
        }
    }
}
