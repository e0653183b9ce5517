/*
 * Copies the stream 8 KB at a time into a growing in-memory buffer until read returns -1, so the
 * whole content must fit in memory.
 */
package com.ximalaya.ting.android.xmtrace.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file or stream into memory; the stream is closed afterwards.
 */
public class FileUtils {

    public static byte[] readFile(File file) throws IOException {
        // The stream opened here is closed by the other overload, also on failure.
        return readFile(new FileInputStream(file));
    }

    public static byte[] readFile(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // In finally, so the stream is closed even when read throws. An exception from close
            // would then replace the read's exception.
            in.close();
        }
    }
}
