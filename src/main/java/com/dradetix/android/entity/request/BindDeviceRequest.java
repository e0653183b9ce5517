/*
 * Builds a device-binding request body with a fixed customer code, taking the area code from the
 * location helper when none is given.
 */
package com.dradetix.android.entity.request;

import com.dradetix.android.bluetooth.LocationHelper;

public class BindDeviceRequest {
    private String areaCode;
    private String custCode;
    private String deviceNo;

    public BindDeviceRequest(String deviceNo, String areaCode) {
        // Only null triggers the fallback; an empty string is kept as passed.
        this.areaCode = areaCode == null ? LocationHelper.getInstance().getAreaCode() : areaCode;
        custCode = "XHK";
        this.deviceNo = deviceNo;
    }
}
