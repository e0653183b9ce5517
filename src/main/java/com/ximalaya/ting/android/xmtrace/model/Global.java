/*
 * A plain holder of device and app values, filled in one setter at a time. Nothing in the class
 * reads them back, and no setter checks or converts its argument. Unset strings and the map stay
 * null, and unset numbers stay zero.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.Map;

/**
 * The device and app facts sent as the first line of every upload.
 */
public class Global extends BaseModel {
    private String deviceName;
    private String deviceType;
    private String manufacturer;
    private String os;
    private String macAddress;
    private String version;
    private String deviceId;
    private String channel;
    private String carrierOperator;
    private String networkMode;
    private String imei;
    private String ip;
    private String appId;
    private String clientAb;
    private String serverAb;
    /**
     * Plain ints stored as given, zero until set.
     */
    private int width;
    private int height;
    /**
     * Left unset, the location reads as 0.0, 0.0, which this object alone can't tell apart from a
     * real point at those coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Holds whatever long the caller passes; nothing here sets it to the current time.
     */
    private long clientSendTime;
    /**
     * Zero until setUid is called.
     */
    private long uid;
    private Map<String, String> ext;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientAb(String clientAb) {
        this.clientAb = clientAb;
    }

    public void setServerAb(String serverAb) {
        this.serverAb = serverAb;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setClientSendTime(long clientSendTime) {
        this.clientSendTime = clientSendTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show here. Null is
     * accepted.
     */
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
