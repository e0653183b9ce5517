/*
 * Gathers device facts from Android system services, network interfaces and display metrics,
 * asking afresh on each call. Most getters turn a missing service or a failure into an empty
 * string or "none" instead of throwing.
 */
package com.ximalaya.ting.android.xmtrace.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts sent with each upload. Values Android withholds from the app come back empty;
 * the MAC address is the fixed one Android has given apps since 6.0.
 */
public class DeviceInfo {
    /**
     * Read once when the class loads. They are public and not final, so other code can overwrite
     * them.
     */
    public static String deviceType = Build.MODEL;
    public static String manufacturer = Build.MANUFACTURER;
    public static String os = Build.VERSION.RELEASE;
    public static String macAddress = "02:00:00:00:00:00";

    public static String getCarrierOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the telephony service is missing.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** "wifi", "mobile", another network's type name, or "none". */
    public static String getNetworkMode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types use Android's type name in lower case; a type named ETHERNET, for example,
        // gives "ethernet".
        return info.getTypeName().toLowerCase();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission. Without it a SecurityException is
            // thrown and an empty string returned.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The first IPv4 address of the device that isn't loopback. */
    public static String getIp(Context context) {
        try {
            // Walks interfaces and addresses in the order the system lists them, skipping IPv6, so
            // with several networks up the result depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the search with an empty string, such as a null interface list
            // making Collections.list throw.
            LogUtil.logError("DeviceInfo", "" + e);
        }
        return "";
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        // Current metrics, so the values follow the present orientation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
