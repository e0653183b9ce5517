// Stand-in for the AMap location SDK (com.amap.api.location, not served): the phone's own location service
// (android.location.LocationManager, last known fix or the next one) with Android's Geocoder for the place names.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * With no location permission or no enabled provider the listener is never called here, whereas
 * AMap's client calls it with an AMapLocation carrying a non-zero error code.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener updates = this::deliver;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Needs the location permission; without it (or with no provider on) no fix is told.
     */
    public void startLocation() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && option.onceLocation) {
                    deliver(last);
                    return;
                }
            }
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void deliver(Location location) {
        if (option.onceLocation) {
            onDestroy();
        }
        Address address = null;
        try {
            List<Address> found = Geocoder.isPresent() ? new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
            address = found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location, address));
        }
    }

    /**
     * Only stops the location updates, so this client can be started again; AMap's onDestroy
     * releases the client, which then has to be replaced by a new one.
     */
    public void onDestroy() {
        locationManager.removeUpdates(updates);
    }
}
