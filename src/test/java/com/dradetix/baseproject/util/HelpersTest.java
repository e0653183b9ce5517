/*
 * Unit checks for small helpers: hex encoding of bytes, gzip and deflate decoding to text, an LRU
 * cache, density scaling to a 360 dp wide screen, and the cache and download directories.
 */
package com.dradetix.baseproject.util;

import android.app.Activity;
import android.app.Application;

import com.dradetix.baseproject.service.cache.LruCache;
import com.dradetix.baseproject.utils.FileUtils;
import com.dradetix.baseproject.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void hexOfDeviceDataAndCompressedBodiesDecode() throws Exception {
        // Each byte becomes two upper-case hex digits, with 0xFF and 0x80 treated as unsigned, not
        // negative.
        assertEquals("0AFF7F80", ToastUtils.bytesToHex(new byte[]{0x0A, (byte) 0xFF, 0x7F, (byte) 0x80}));
        // Round trip: text to UTF-8 bytes, to hex, and back to the same text.
        assertEquals("M1", ToastUtils.hexToString(ToastUtils.bytesToHex("M1".getBytes(StandardCharsets.UTF_8))));

        String body = "{\"data\":\"电台列表\"}";
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(body, IoUtils.gunzip(gz.toByteArray()));
        // Input that is not gzip gives null rather than an exception.
        assertNull(IoUtils.gunzip(body.getBytes(StandardCharsets.UTF_8)));

        Deflater deflater = new Deflater();
        deflater.setInput(body.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        // 256 bytes holds this short body, so one deflate call after finish produces the whole
        // stream; n is its real length.
        byte[] buf = new byte[256];
        int n = deflater.deflate(buf);
        byte[] zipped = new byte[n];
        System.arraycopy(buf, 0, zipped, 0, n);
        assertEquals(body, IoUtils.inflateToUtf8(zipped));
    }

    @Test
    public void lruCacheDropsTheLeastRecentlyUsed() {
        LruCache<String, Object> cache = new LruCache<>(3);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        // Reading a makes it most recent, so adding d evicts b, the least recently used.
        cache.get("a");
        cache.put("d", 4);
        assertEquals(1, cache.get("a"));
        assertNull(cache.get("b"));
        // put on an existing key returns the value it replaces, 3.
        assertEquals(3, cache.put("c", 5));
    }

    @Test
    public void screenAdaptationAndDirectories() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        ScreenAdapter.adapt(activity, app);
        // adapt sets density so the screen is 360 dp wide: a 720 px display gets density 2.0, and
        // 360 dp maps back to the full 720 px.
        assertEquals(width / 360f, activity.getResources().getDisplayMetrics().density, 0.001f);
        assertEquals(width, ScreenAdapter.dpToPx(activity, 360));

        // false selects the app's internal cache directory.
        File cache = CacheDirUtils.getDiskCacheDir(app, false);
        assertEquals(app.getCacheDir(), cache);
        File download = new File(FileUtils.getDownloadDir(app));
        assertTrue(download.isDirectory());
        // The download directory is expected to exist and to start empty.
        assertArrayEquals(new String[0], download.list());
    }
}
