/*
 * Mutable holder for five user and device strings: id, mobile, userCode, deviceNo and deviceType.
 * Each has a plain getter and setter with no checks, so empty or null values are stored as given.
 * All five start null until set.
 */
package com.dradetix.android.entity;

public class UserInfoBean {
    private String deviceNo;
    private String deviceType;
    private String id;
    private String mobile;
    private String userCode;

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
