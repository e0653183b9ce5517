// Stand-in for the AMap location SDK (com.amap.api.location, not served): a fix with the names of its place, as
// Android's Geocoder tells them, and the place's division code from a small table of its own (AMap's covers China).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation {
    /** Province, city (null: the province itself) and division code of the places this stand-in knows. */
    private static final String[][] AD_CODES = {
            {"北京市", "北京市", "110100"}, {"北京市", null, "110000"},
            {"上海市", "上海市", "310100"}, {"上海市", null, "310000"},
            {"天津市", "天津市", "120100"}, {"天津市", null, "120000"},
            {"重庆市", "重庆市", "500100"}, {"重庆市", null, "500000"},
            {"广东省", "广州市", "440100"}, {"广东省", "深圳市", "440300"}, {"广东省", null, "440000"},
            {"浙江省", "杭州市", "330100"}, {"浙江省", null, "330000"},
            {"江苏省", "南京市", "320100"}, {"江苏省", null, "320000"},
            {"湖北省", "武汉市", "420100"}, {"湖北省", null, "420000"},
            {"四川省", "成都市", "510100"}, {"四川省", null, "510000"},
    };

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

    /**
     * The code of the located city, of its province where the table lacks the city, or null.
     */
    public String getAdCode() {
        String code = null;
        for (String[] row : AD_CODES) {
            if (!row[0].equals(getProvince())) continue;
            if (row[1] == null) code = row[2];
            else if (row[1].equals(getCity())) return row[2];
        }
        return code;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
