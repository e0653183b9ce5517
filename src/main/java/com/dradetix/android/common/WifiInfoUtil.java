/*
 * Reads the connected Wi-Fi's name and frequency through WifiManager, and whether the GPS provider
 * is on. When a service or the connection info is missing, the methods return "" or false instead
 * of failing.
 */
package com.dradetix.android.common;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 手机当前连接的Wi-Fi（名称、频段）及GPS开关
 */
public class WifiInfoUtil {

    public static String getSsid(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // Android reports this placeholder when the name cannot be read, so it is treated like no
        // connection.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Android returns the SSID in quotes; "\"Home\"" becomes "Home".
        return ssid.replace("\"", "");
    }

    public static boolean is24GHz(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        int frequency = wifiInfo == null ? 0 : wifiInfo.getFrequency();
        // Frequency is in MHz: 2412 passes, 5180 (5 GHz) fails, and no connection info gives 0,
        // which fails.
        return frequency > 2400 && frequency < 2500;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static WifiInfo getWifiInfo(Context context) {
        // Application context, so the Wi-Fi service is not tied to one screen.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
