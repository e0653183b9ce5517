// Stand-in for the AMap location SDK (com.amap.api.location, not served): a fix with the names of its place, as
// Android's Geocoder tells them (no area code: that is AMap's own).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation {
    private final Location location;
    private final Address address;

    AMapLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getAdCode() {
        return null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
