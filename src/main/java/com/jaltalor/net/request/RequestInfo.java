package com.jaltalor.net.request;

import java.util.Map;

/**
 * The values the SDK sends with each of its requests.
 */
public interface RequestInfo {

    String getVersionName();

    int getVersionCode();

    int getPlatformType();

    String getDeviceId();

    String getDeviceSerial();

    String getChannelId();

    String getChannelName();

    String getChannelSource();

    String getSourceType();

    String getUserKey();

    /**
     * Extra header names mapped to their values, beyond the fixed ones above.
     */
    Map<String, String> getExtraHeaders();
}
