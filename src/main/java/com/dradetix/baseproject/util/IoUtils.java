/*
 * Decompresses byte arrays holding gzip or raw zlib data and decodes the result as text, printing
 * decode errors and returning null instead of throwing; the close helper drops checked close
 * failures.
 */
package com.dradetix.baseproject.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    public static String gunzip(byte[] data) {
        return gunzipToString(data, "UTF-8");
    }

    public static String gunzipToString(byte[] data, String charset) {
        String result = null;
        ByteArrayInputStream bais = null;
        GZIPInputStream gzip = null;
        int byteLen = data.length;
        try {
            bais = new ByteArrayInputStream(data);
            // The input length doubles as the buffer size, so an empty array gives size 0, which
            // GZIPInputStream rejects with IllegalArgumentException; that is not an IOException
            // and propagates.
            gzip = new GZIPInputStream(bais, byteLen);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[byteLen];
            int len;
            while ((len = gzip.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // On a corrupt or truncated stream the IOException is printed and null is returned.
            result = out.toString(charset);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The gzip stream is closed before the byte stream it wraps.
            closeQuietly(gzip);
            closeQuietly(bais);
        }
        return result;
    }

    public static byte[] inflate(byte[] data) {
        Inflater decompresser = new Inflater();
        int byteLen = data.length;
        decompresser.setInput(data, 0, byteLen);
        byte[] result = null;
        List<Byte> byteList = new ArrayList<>();
        try {
            // Loops until all input is consumed, inflating into a fresh buffer the size of the
            // input on each pass; for example, 10 input bytes are read out in passes of at most 10
            // bytes each.
            while (!decompresser.needsInput()) {
                byte[] buf = new byte[byteLen];
                int resultLen = decompresser.inflate(buf);
                for (int i = 0; i < resultLen; i++) {
                    byteList.add(buf[i]);
                }
            }
            int len = byteList.size();
            result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = byteList.get(i);
            }
        } catch (DataFormatException ex) {
            ex.printStackTrace();
        }
        // Runs whether or not inflating failed, releasing the inflater; on malformed data the
        // result stays null.
        decompresser.end();
        return result;
    }

    public static String inflateToUtf8(byte[] data) {
        return inflateToString(data, "UTF-8");
    }

    public static String inflateToString(byte[] data, String charset) {
        byte[] utf8 = inflate(data);
        // Null means inflate met malformed data; a charset error below also yields null.
        if (utf8 == null) {
            return null;
        }
        String result = null;
        try {
            result = new String(utf8, 0, utf8.length, charset);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
