/*
 * Immutable pair of the Wi-Fi name and password handed to provisioning; both are kept exactly as
 * given, null included.
 */
package com.dradetix.android.common.netconfig;

/**
 * 配网参数：Wi-Fi名称和密码
 */
public class NetConfigParams {

    private final String ssid;
    private final String password;

    public NetConfigParams(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
