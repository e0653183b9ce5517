/*
 * Checks that the Robolectric application is the app's RadioApplication and that AppContext
 * exposes it, along with an existing jaltalorPlatform folder under filesDir. Also checks that a
 * device id saved by DefaultDeviceIdProvider loads back field for field. Once the value is edited
 * in the saved file, loading returns null instead of the edited id.
 */
package com.jaltalor.platform.util;

import android.app.Application;

import com.dradetix.android.app.RadioApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    @Test
    public void theAppsApplicationIsTheSdksContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RadioApplication);
        assertSame(app, AppContext.getApplication());
        File dir = AppContext.getInternalDir();
        // The folder already exists when getInternalDir returns, as the isDirectory check shows.
        assertEquals(new File(app.getFilesDir(), "jaltalorPlatform"), dir);
        assertTrue(dir.isDirectory());
    }

    @Test
    public void savedIdLoadsBackAndAnAlteredRecordIsRejected() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceIdHelper.DefaultDeviceIdProvider provider = new DeviceIdHelper.DefaultDeviceIdProvider(app);
        provider.saveDeviceId(new DeviceIdHelper.DeviceId("0123456789abcdef", "", "uuid-form"));
        DeviceIdHelper.DeviceId loaded = provider.loadDeviceId();
        assertEquals("0123456789abcdef", loaded.getValue());
        // An empty type comes back as an empty string, not null.
        assertEquals("", loaded.getType());
        assertEquals("uuid-form", loaded.getExtra());

        File file = new File(app.getFilesDir(), ".fAndroidDeviceID.dat");
        // Only the value text in the file changes; the rest of the record is untouched, yet the
        // load is refused.
        FileUtils.writeText(file, FileUtils.readText(file).replace("0123456789abcdef", "fedcba9876543210"));
        assertNull(provider.loadDeviceId());
    }
}
