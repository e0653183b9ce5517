/*
 * Opens a stream through HttpStreamFetcher from the local stub server, passing it through a
 * wrapper the caller supplies, and checks both a full WAV download and a path that fails.
 */
package com.jaltalor.net.stream;

import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpStreamFetcherTest {

    @Test
    public void opensTheStreamThroughTheCallersWrapperAndRefusesAFailedStatus() throws Exception {
        String root = StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        final long[] length = {0};
        // The wrapper receives the response stream and its content length; this one records the
        // length and returns the stream unchanged.
        HttpStreamFetcher fetcher = HttpStreamFetcher.create((source, contentLength) -> {
            length[0] = contentLength;
            return source;
        });
        InputStream in = fetcher.open(Collections.singletonMap("Range", "bytes=0-"), root + "content/stream/10011.wav");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1; the 8 KB buffer is never empty, so a return of 0 cannot
        // occur.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        fetcher.close();
        // More than 44 bytes means more than a bare canonical WAV header, and the number of bytes
        // read must equal the length reported to the wrapper.
        assertTrue(length[0] > 44);
        assertEquals(length[0], bytes.size());
        assertEquals("RIFF", new String(bytes.toByteArray(), 0, 4, "US-ASCII"));

        HttpStreamFetcher missing = HttpStreamFetcher.create((source, contentLength) -> source);
        try {
            missing.open(Collections.<String, String>emptyMap(), root + "content/no_such_api");
            fail();
        } catch (IOException e) {
            // A 404 is raised from open as an IOException, and close still runs in the finally
            // block.
            assertEquals("Request failed with code: 404", e.getMessage());
        } finally {
            missing.close();
        }
    }
}
