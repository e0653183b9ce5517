/*
 * Requests a one-shot AMap location and stores the province, city, district, area code and
 * coordinates in SpUtils. It then notifies every registered LocationListener. The getters read the
 * stored values back and fall back to fixed defaults for province, city and area code when nothing
 * is stored. Until one request has succeeded, the getters return only those defaults, and
 * listeners are called only when a new result arrives.
 */
package com.dradetix.android.bluetooth;

import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.dradetix.android.callback.LocationListener;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.utils.SpUtils;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private static LocationHelper instance;

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Entries stay here until removeListener is called, and addListener keeps them unique.
     */
    private List<LocationListener> listeners = new ArrayList<>();

    /**
     * Values are persisted before listeners are notified, so a listener that calls the getters
     * inside its callback sees the new values. The coordinates are stored but not passed to
     * listeners.
     */
    private void notifyLocationChanged(String province, String city, String area, String areaCode, float lat, float lng) {
        SpUtils.getInstance().putString("user_location_province", province);
        SpUtils.getInstance().putString("user_location_city", city);
        SpUtils.getInstance().putString("user_location_area", area);
        SpUtils.getInstance().putString("user_location_area_code", areaCode);
        SpUtils.getInstance().putFloat("user_location_lat", lat);
        SpUtils.getInstance().putFloat("user_location_lng", lng);
        for (LocationListener listener : listeners) {
            Timber.d("通知%s位置更新,province:%s,areaCode:%s", listener.toString(), province, areaCode);
            listener.onLocationChanged(province, city, area, areaCode);
        }
    }

    /**
     * The last two characters are replaced with zeros: a stored "110105" yields "110100", and a
     * one-character code such as "5" becomes "0". An empty or missing code returns the default
     * instead.
     */
    public String getAreaCode() {
        String areaCode = SpUtils.getInstance().getString("user_location_area_code");
        if (TextUtils.isEmpty(areaCode)) {
            return "110000";
        }
        //末两位替换为0
        StringBuilder sb = new StringBuilder();
        for (int i= 0; i<areaCode.length(); i++){
            sb.append(i<areaCode.length()-2?areaCode.substring(i, i+1):"0");
        }
        return sb.toString();
    }

    public String getCity() {
        String city = SpUtils.getInstance().getString("user_location_city");
        if (TextUtils.isEmpty(city)) {
            return "北京市";
        }
        return city;
    }

    /**
     * Returns the stored float as is, and no default is applied here, unlike the string getters.
     */
    public float getLatitude() {
        return SpUtils.getInstance().getFloat("user_location_lat");
    }

    public float getLongitude() {
        return SpUtils.getInstance().getFloat("user_location_lng");
    }

    public String getProvince() {
        String s = SpUtils.getInstance().getString("user_location_province");
        if (TextUtils.isEmpty(s)) {
            return "北京市";
        }
        return s;
    }

    public void addListener(LocationListener listener) {
        // Duplicate registrations are ignored, so each listener is called once per update.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void requestLocation() {
        // A new client is created for every request. If construction throws, the stack trace is
        // printed and the request is silently dropped.
        AMapLocationClient client = null;
        try {
            client = new AMapLocationClient(ActivityTracker.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (client == null) {
            return;
        }
        AMapLocationClient finalClient = client;
        finalClient.setLocationListener(aMapLocation -> {
            try {
                // A result without a province is ignored, so listeners are not called and the
                // stored values stay as they were.
                if (aMapLocation != null && !TextUtils.isEmpty(aMapLocation.getProvince())) {
                    notifyLocationChanged(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict(), aMapLocation.getAdCode(), (float) aMapLocation.getLatitude(), (float) aMapLocation.getLongitude());
                }
                // The client is destroyed after notifying, whether or not the result was used,
                // since each request builds its own.
                finalClient.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Once-mode delivers a single result, which is why the callback destroys the client
        // afterwards.
        option.setOnceLocation(true);
        finalClient.setLocationOption(option);
        finalClient.startLocation();
    }

    public void removeListener(LocationListener locationListener) {
        listeners.remove(locationListener);
    }

}
