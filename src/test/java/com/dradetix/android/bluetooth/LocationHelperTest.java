/*
 * Tests LocationHelper with a shadowed Geocoder that names Guangzhou for any fix off the equator
 * and nothing at latitude 0. It checks the Beijing defaults, and that one requestLocation with a
 * GPS last-known fix stores the area, coordinates and city and notifies a listener added twice
 * only once. It then checks that RadioActivity lists the area's channel instead of Beijing's, and
 * that an unnamed fix leaves the stored place unchanged.
 */
package com.dradetix.android.bluetooth;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.dradetix.android.callback.LocationListener;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.android.ui.activity.RadioActivity;
import com.netradio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's location as the channel lists and device binding read it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /** The phone's geocoding service, which names the place of 23.13 N 113.26 E and none at sea (0 N 0 E). */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        /**
         * isPresent is static on Geocoder, so the shadow method is static too; true lets callers
         * that check it go on to getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Only the latitude is tested, so a fix at 0 N with any longitude also gets no
            // address.
            if (latitude == 0) {
                return Collections.emptyList();
            }
            Address guangzhou = new Address(Locale.CHINA);
            // Only province and city are set; the other address fields stay unset.
            guangzhou.setAdminArea("广东省");
            guangzhou.setLocality("广州市");
            return Collections.singletonList(guangzhou);
        }
    }

    @Test
    @Config(shadows = GuangzhouGeocoder.class)
    public void aFixIsStoredAndToldOnceAndTheAreaIsTheCitysCode() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(AboutActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // no fix yet: Beijing
        assertEquals("北京市", LocationHelper.getInstance().getCity());
        // Read before any request, so these are the helper's defaults.
        assertEquals("110000", LocationHelper.getInstance().getAreaCode());

        List<String> told = new ArrayList<>();
        // The listener records the area code together with the latitude read from the helper at
        // call time, which shows the coordinates are stored before listeners run.
        LocationListener listener = (province, city, area, areaCode) -> told.add(areaCode + "@" + LocationHelper.getInstance().getLatitude());
        LocationHelper.getInstance().addListener(listener);
        // Added twice on purpose: the single entry expected in told shows a duplicate is not
        // notified twice.
        LocationHelper.getInstance().addListener(listener);
        LocationHelper.getInstance().requestLocation();
        // Runs the location work posted to the main looper so the fix is handled before the
        // listener is removed.
        ShadowLooper.idleMainLooper();
        LocationHelper.getInstance().removeListener(listener);

        assertEquals("[440100@23.13]", told.toString());
        assertEquals("440100", LocationHelper.getInstance().getAreaCode());
        assertEquals(113.26f, LocationHelper.getInstance().getLongitude(), 0.001f);

        // the radio screen lists the area's channels
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        ArrayList<View> guangzhou = new ArrayList<>();
        // Polls up to 100 times, advancing the main looper 200 ms and sleeping 100 ms of real time
        // so the channel list can load and render; if the channel never appears the list stays
        // empty and the assert below fails.
        for (int i = 0; i < 100 && guangzhou.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            radio.getWindow().getDecorView().findViewsWithText(guangzhou, "广州交通电台", View.FIND_VIEWS_WITH_TEXT);
        }
        ArrayList<View> beijing = new ArrayList<>();
        radio.getWindow().getDecorView().findViewsWithText(beijing, "北京新闻广播", View.FIND_VIEWS_WITH_TEXT);
        // Both counts go in one string so a failure shows them together: one Guangzhou entry and
        // no Beijing entry.
        assertEquals("1 0", guangzhou.size() + " " + beijing.size());

        // a fix that no place is named for leaves the stored place as it was
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // A new Location has latitude 0, which the shadow geocoder answers with no address.
        LocationHelper.getInstance().requestLocation();
        ShadowLooper.idleMainLooper();
        assertEquals("440100 广州市", LocationHelper.getInstance().getAreaCode() + " " + LocationHelper.getInstance().getCity());
    }
}
