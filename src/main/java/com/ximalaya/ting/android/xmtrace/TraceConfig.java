/*
 * Holds tracing settings built once through Builder and maps the service type to per-environment
 * URLs, file names and preference keys. The constructor picks a cache directory, forces service
 * type and upload mode into their valid ranges, lets a debuggable app's stored service type
 * replace the passed one, and then loads the local config version from the "trace_config"
 * preferences. Because the preference key depends on the service type, that type must be settled
 * before the local config is read. An override version set later takes precedence over the local
 * one. Every URL passes through withHost so a host from the manifest can replace the built-in one.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.net.AppUtil;
import com.ximalaya.ting.android.xmtrace.net.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class TraceConfig {
    private String deviceId;
    private String appVersion;
    private ConfigInfo.VersionInfo localConfig;
    private ConfigInfo.VersionInfo overrideConfig;
    /**
     * Default matches DefaultCallback's threshold of 30; only setBatchThreshold changes it.
     */
    private int batchThreshold = 30;
    /**
     * No method in this class changes this value.
     */
    private int batchSize = 500;
    private boolean traceEnabled;
    /**
     * 0 means realtime upload (see isRealtimeUpload); the constructor accepts only 0 or 1.
     */
    private int uploadMode = 0;
    private String appId;
    private long timeoutMillis;
    /**
     * 2 is production per the comment on isValidServiceType; after construction this always holds
     * 1, 2 or 3.
     */
    private int serviceType = 2;
    private boolean debugEnabled = false;
    private TraceEnvironment callback;
    private String channel;
    /**
     * Set by loadLocalConfig when no version was stored for the current service type.
     */
    private boolean configMissing = false;
    /**
     * The manifest meta-data XMTRACE_HOST: when set, it takes the place of the scheme and host of
     * every trace URL below.
     */
    private String host;
    public static String appKey = "8nSQaeM9lzicRKV5sq4Ek7vN";
    public static boolean debugMode;
    /**
     * Static, so every instance shares it and the most recent constructor sets it.
     */
    public static String cacheDir;

    private TraceConfig(Context context, String deviceId, String appId, boolean debugEnabled, TraceEnvironment callback, long timeoutMillis, String channel, int serviceType, int uploadMode) {
        // Tries the external cache directory, then the external files directory, and finally the
        // internal files directory.
        if (context.getExternalCacheDir() == null) {
            if (context.getExternalFilesDir("") != null) {
                cacheDir = context.getExternalFilesDir("").getAbsolutePath();
            }
        } else {
            cacheDir = context.getExternalCacheDir().getAbsolutePath();
        }
        if (cacheDir == null) {
            cacheDir = context.getFilesDir().getAbsolutePath();
        }

        this.appVersion = AppUtil.getFormattedVersion(context);
        this.host = readHost(context);
        // An unset Builder passes 0, which is not valid, so the service type becomes 2.
        if (isValidServiceType(serviceType)) {
            this.serviceType = serviceType;
        } else {
            this.serviceType = 2;
        }
        this.appId = appId;
        this.deviceId = deviceId;
        this.callback = callback;
        // Replaces a null callback with DefaultCallback, so getCallback never returns null.
        if (this.callback == null) {
            this.callback = new DefaultCallback();
        }

        this.timeoutMillis = timeoutMillis;
        this.channel = channel;
        // Any other mode, e.g. 5, becomes 0, i.e. realtime upload.
        if (uploadMode == 0 || uploadMode == 1) {
            this.uploadMode = uploadMode;
        } else {
            this.uploadMode = 0;
        }
        // Only in debuggable builds: a stored type of 1 to 3 replaces the passed one; otherwise
        // the current type is saved, so e.g. a first launch with 3 stores 3 and a later launch
        // passing 2 still runs as 3.
        if (isDebuggable(context)) {
            int savedServiceType = readStoredServiceType(context);
            if (isValidServiceType(savedServiceType)) {
                if (savedServiceType != this.serviceType) {
                    this.serviceType = savedServiceType;
                }
            } else {
                saveServiceType(context, this.serviceType);
            }
        }

        // Must come after the service type is final, because the preference key it reads depends
        // on that type.
        this.localConfig = loadLocalConfig(context);
        this.debugEnabled = debugEnabled;
        // Verbose logging in debug mode, otherwise the level is raised to Integer.MAX_VALUE.
        if (debugEnabled) {
            LogUtil.setLogLevel(Log.VERBOSE);
        } else {
            LogUtil.setLogLevel(Integer.MAX_VALUE);
        }

    }

    /**
     * Read back by readStoredServiceType on the next construction in a debuggable build; null
     * context is ignored.
     */
    public void saveServiceType(Context context, int serviceType) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("serviceType", serviceType);
        editor.apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Persists under the key for the current service type but does not change the in-memory
     * localConfig; setLocalConfig does that.
     */
    public void saveLocalConfig(Context context, ConfigInfo.VersionInfo config) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getPrefs(context).edit();
        String jsonConfig = new Gson().toJson(config);
        editor.putString(getConfigVersionKey(), jsonConfig);
        editor.apply();

    }

    /**
     * A null config is ignored, keeping the previous one.
     */
    public void setLocalConfig(ConfigInfo.VersionInfo config) {
        if (config == null) {
            return;
        }
        this.localConfig = config;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTraceEnabled(boolean enabled) {
        this.traceEnabled = enabled;
    }

    /**
     * Stored in the shared "trace_config" file, so getPrefBoolean with key "saveAutoTraceSwitch"
     * reads it back.
     */
    public static void setAutoTraceSwitch(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("saveAutoTraceSwitch", enabled);
        editor.apply();
    }

    public boolean isConfigMissing() {
        return this.configMissing;
    }

    // 1: uat, 2: production, 3: test
    public boolean isValidServiceType(int type) {
        return type == 1 || type == 2 || type == 3;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception yields false.
     */
    public static boolean isDebuggable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    public void setBatchThreshold(int threshold) {
        this.batchThreshold = threshold;
    }

    public void setOverrideConfig(ConfigInfo.VersionInfo overrideConfig) {
        this.overrideConfig = overrideConfig;
    }

    public boolean isRealtimeUpload() {
        return this.uploadMode == 0;
    }

    /**
     * Storage base URL followed by the version value chosen by getConfigVersionValue; null when
     * that value is empty.
     */
    public String getConfigFileUrl() {
        StringBuilder builder = new StringBuilder(getStorageBaseUrl());
        int type = getServiceType();
        String configVersionValue = getConfigVersionValue();
        if (TextUtils.isEmpty(configVersionValue)) {
            return null;
        }
        builder.append(configVersionValue);
        return builder.toString();
    }

    /**
     * Production uses its own debug host, while uat and test share the test host.
     */
    public String getDebugUrl() {
        int serviceType = getServiceType();
        if (serviceType == 2) {
            return withHost("http://cms.tracedev.example/mermaid/config/debug/trackName");
        }
        return withHost("http://test.tracedev.example/mermaid/config/debug/trackName");
    }

    /**
     * Environment base plus app id and platform, e.g. app id "42" ends the URL with
     * "/cdn/42/android".
     */
    public String getCdnUrl() {
        StringBuilder builder = new StringBuilder();
        int serviceType = getServiceType();
        switch (serviceType) {
            case 2:
                builder.append("http://mermaid.tracesvc.example/config/ts/v2/tracks/cdn/");
                break;
            case 3:
                builder.append("http://test.tracedev.example/mermaid/ts/v2/tracks/cdn/");
                break;
            default:
                builder.append("http://cms.uat.tracedev.example/mermaid/ts/v2/tracks/cdn/");
                break;
        }
        builder.append(appId).append("/").append("android");
        return withHost(builder.toString());
    }

    /**
     * Reads only the local config's cid, even when an override is active.
     */
    public int getConfigCid() {
        return this.localConfig.cid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Only production honours the traceEnabled flag; uat and test always report true.
     */
    public boolean isTraceEnabled() {
        if (serviceType == 2) {
            return this.traceEnabled;
        }
        return true;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    public int getBatchThreshold() {
        return this.batchThreshold;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    /**
     * The override wins only with a non-empty value different from the local one: local "v1",
     * override "v2" gives "v2"; override "v1" or "" gives "v1".
     */
    public String getConfigVersionValue() {
        ConfigInfo.VersionInfo newSettings;
        if (this.overrideConfig != null && !TextUtils.isEmpty(this.overrideConfig.versionValue)
                && !this.overrideConfig.versionValue.equals(this.localConfig.versionValue)) {
            newSettings = this.overrideConfig;
        } else {
            newSettings = this.localConfig;
        }
        return newSettings.versionValue;
    }

    /**
     * Compares whole objects with VersionInfo.equals rather than only the version value, so the
     * result can differ from the choice in getConfigVersionValue.
     */
    public ConfigInfo.VersionInfo getActiveConfig() {
        if (this.overrideConfig != null && !this.overrideConfig.equals(this.localConfig)) {
            return this.overrideConfig;
        }
        return this.localConfig;
    }

    /**
     * No stored value yields an empty VersionInfo and sets configMissing; a brace-wrapped value is
     * parsed as JSON, and on a parse error the empty VersionInfo is returned; any other text is
     * kept as a bare version with cid 0, e.g. "v5" becomes version "v5", cid 0.
     */
    private ConfigInfo.VersionInfo loadLocalConfig(Context context) {
        String json = getPrefs(context).getString(getConfigVersionKey(), null);
        ConfigInfo.VersionInfo config = new ConfigInfo.VersionInfo();
        if (json == null) {
            configMissing = true;
        } else if (json.endsWith("}") && json.startsWith("{")) {
            try {
                return new Gson().fromJson(json, ConfigInfo.VersionInfo.class);
            } catch (Exception e) {
            }
        } else {
            config.versionValue = json;
            config.cid = 0;
            return config;
        }
        return config;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getServiceType() {
        return this.serviceType;
    }

    /**
     * A null context gives false even when defaultValue is true.
     */
    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return context != null && getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * 0 means nothing was stored; it fails isValidServiceType, so the constructor saves the
     * current type.
     */
    private int readStoredServiceType(Context context) {
        return getPrefs(context).getInt("serviceType", 0);
    }

    /**
     * All preferences of this class share the "trace_config" file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("trace_config", Context.MODE_PRIVATE);
    }

    /**
     * The default branch is reached only by type 1, since the constructor keeps the type within 1
     * to 3.
     */
    public String getTraceFileName() {
        int type = getServiceType();
        switch (type) {
            case 2:
                return "trace.cfg";
            case 3:
                return "trace_test.cfg";
            default:
                return "trace_uat.cfg";
        }
    }

    /**
     * One key per environment, so each service type keeps its own stored config version.
     */
    private String getConfigVersionKey() {
        int serviceType = getServiceType();
        switch (serviceType) {
            case 2:
                return "configVersion";
            case 3:
                return "configVersion_test";
            default:
                return "configVersion_uat";
        }
    }

    /**
     * Each base ends with "/", so a version value can be appended directly.
     */
    public String getStorageBaseUrl() {
        int serviceType = getServiceType();
        switch (serviceType) {
            case 2:
                return withHost("http://fdfs.tracecdn.example/");
            case 3:
                return withHost("http://fdfs.test.tracesvc.example/");
            default:
                return withHost("http://fdfs.uat.tracecdn.example/");
        }

    }

    public String getCollectorUrl() {
        int serviceType = getServiceType();
        switch (serviceType) {
            case 2:
                return withHost("http://mermaid.tracesvc.example/collector/v1");
            case 3:
                return withHost("http://test.tracedev.example/mermaid/collector/v1");
            default:
                return withHost("http://mermaid.uat.tracesvc.example/collector/v1");
        }
    }

    /**
     * Reads the XMTRACE_HOST meta-data; missing meta-data or any lookup failure yields null,
     * leaving URLs unchanged.
     */
    private static String readHost(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("XMTRACE_HOST");
        } catch (Exception e) {
            return null;
        }
    }

    private String withHost(String url) {
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        int pathStart = url.indexOf('/', "http://".length());
        return host.endsWith("/") ? host + url.substring(pathStart + 1) : host + url.substring(pathStart);
    }

    public String getAppId() {
        return this.appId;
    }

    public TraceEnvironment getCallback() {
        return callback;
    }


    /**
     * Values not set stay at Java defaults: service type 0 (turned into 2), upload mode 0
     * (realtime) and a timeout of 0.
     */
    public static class Builder {

        private String deviceId;
        private String appId;
        private long timeoutMillis;
        private String channel;
        private Context context;
        private TraceEnvironment callback;
        private int serviceType;
        private boolean debugEnabled = false;
        private int uploadMode;

        public Builder(Context context, TraceEnvironment callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder setServiceType(int type) {
            this.serviceType = type;
            return this;
        }

        public Builder setTimeoutMillis(long millis) {
            this.timeoutMillis = millis;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * Construction reads preferences and package meta-data and may write the service type.
         */
        public TraceConfig build() {
            return new TraceConfig(context, deviceId, appId, debugEnabled, callback, timeoutMillis, channel, serviceType, uploadMode);
        }

        public Builder setUploadMode(int mode) {
            this.uploadMode = mode;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }

    /**
     * Used when no callback is given: reports debug and enabled as true, a batch threshold of 30,
     * null AB values and HTTP client, fresh empty maps, and sendTrace and reportEvent do nothing.
     */
    public static class DefaultCallback implements TraceEnvironment {

        @Override
        public String getClientAb() {
            return null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return new HashMap<>();
        }

        @Override
        public boolean isDebug() {
            return true;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getBatchThreshold() {
            return 30;
        }

        @Override
        public long getUid() {
            return 0;
        }

        @Override
        public OkHttpClient getHttpClient(String host) {
            return null;
        }

        @Override
        public void sendTrace(String host, String payload, Map<String, Object> headers) {
        }

        @Override
        public String getServerAb() {
            return null;
        }

        @Override
        public void reportEvent(String eventType, String serviceId, String eventJson) {
        }

        @Override
        public Map<String, String> getExtraParams() {
            return new HashMap<>();
        }
    }
}
