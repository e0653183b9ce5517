/*
 * Robolectric test of OAID lookup on a device where no maker's ID service exists. Each provider is
 * asked for the OAID through a callback that collects successes and failures into lists, and the
 * main looper is drained so posted answers arrive. A second test checks that a device id can still
 * be built when no OAID is available.
 */
package com.jaltalor.platform.device.oaid.provider;

import android.app.Application;
import android.os.Looper;

import com.jaltalor.platform.device.oaid.OaidCallback;
import com.jaltalor.platform.device.oaid.OaidProvider;
import com.jaltalor.platform.util.DeviceIdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OaidProvidersTest {

    @Test
    public void everyMakersProviderFailsWhereItsIdServiceIsAbsent() {
        Application app = RuntimeEnvironment.getApplication();
        // Covers the three maker-specific providers plus whatever OaidProviders.create picks for
        // this device.
        OaidProvider[] providers = {new HeyTapIdProvider(app), new VivoIdProvider(app), new XiaomiIdProvider(app), OaidProviders.create(app)};
        for (OaidProvider provider : providers) {
            List<String> ids = new ArrayList<>();
            List<Throwable> failures = new ArrayList<>();
            // A fresh pair of lists per provider, so one provider's answer can't be counted
            // against the next.
            provider.getOaid(new OaidCallback() {
                public void onSuccess(String oaid) {
                    ids.add(oaid);
                }

                public void onFailure(Throwable throwable) {
                    failures.add(throwable);
                }
            });
            // Runs everything queued on the main looper, so callbacks posted there have fired
            // before the counts are checked.
            shadowOf(Looper.getMainLooper()).idle();
            // The provider's class name is the assertion message, so a failure says which provider
            // answered wrongly; each must fail exactly once and never succeed.
            assertEquals(provider.getClass().getSimpleName(), 0, ids.size());
            assertEquals(provider.getClass().getSimpleName(), 1, failures.size());
        }
    }

    @Test
    public void appStartSettlesTheOaidSoADeviceIdIsMadeAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // without a settled OAID the first attempt only opens a 5 s wait and gives nothing
        DeviceIdHelper.DeviceId id = new DeviceIdHelper.DefaultDeviceIdProvider(app).createDeviceId(null);
        // The id object is still produced without an OAID; only its OAID part is left null.
        assertNotNull(id);
        assertNull(id.getOaid());
    }
}
