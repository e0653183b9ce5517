package com.dradetix.android.bluetooth;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dradetix.android.callback.LocationListener;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.baseproject.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's location as the channel lists and device binding read it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void aFixIsStoredAndToldOnceAndTheAreaIsTheCitysCode() {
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
        assertEquals("110000", LocationHelper.getInstance().getAreaCode());

        List<String> told = new ArrayList<>();
        LocationListener listener = (province, city, area, areaCode) -> told.add(areaCode + "@" + LocationHelper.getInstance().getLatitude());
        LocationHelper.getInstance().addListener(listener);
        LocationHelper.getInstance().addListener(listener);
        LocationHelper.getInstance().requestLocation();
        ShadowLooper.idleMainLooper();
        LocationHelper.getInstance().removeListener(listener);

        // the host's geocoder names no place and gives no area code: the area stays Beijing's
        assertEquals("[null@23.13]", told.toString());
        assertEquals("110000", LocationHelper.getInstance().getAreaCode());
        assertEquals(113.26f, LocationHelper.getInstance().getLongitude(), 0.001f);

        SpUtils.getInstance().putString("user_location_area_code", "440106");
        assertEquals("440100", LocationHelper.getInstance().getAreaCode());
    }
}
