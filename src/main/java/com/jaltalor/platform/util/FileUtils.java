/*
 * Whole-file byte read and write used for the device id files; IO errors print a stack trace
 * instead of propagating.
 */
package com.jaltalor.platform.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

@SuppressWarnings({"RedundantSuppression"})
public class FileUtils {

    public static String readText(File installationFile) {
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(installationFile, "r");
            // Sizes the buffer from the file length at open and reads it in one go; on any IO
            // error readText returns null.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            // Decodes with the platform default charset, matching getBytes in writeText.
            return new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(f);
        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored so callers can close in finally after a failed open.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeText(File idFile, String text) {
        FileOutputStream fos = null;
        try {
            // Replaces any existing content.
            fos = new FileOutputStream(idFile);
            fos.write(text.getBytes());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }
}
