/*
 * Keeps one RNInfo record per bundle name and a downloaded config text per bundle, and decides
 * when a bundle's config file must be fetched again. updateBundleConfig compares the incoming
 * VersionInfo with the record's and, when it differs or when markReady has run but no content is
 * stored for the bundle, swaps it in and calls downloadRnConfig. That method builds the file URL
 * from the TraceConfig storage base URL plus the version value and hands a task to
 * ConfigFileManager. updateConfigVersion also writes the VersionInfo as JSON into its own
 * preferences file. One shared instance comes from getInstance.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.RNInfo;
import com.ximalaya.ting.android.xmtrace.net.AppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class RnConfigManager {

    /**
     * Keyed by bundle name; the update methods here only change records already present and never
     * add one.
     */
    private ConcurrentMap<String, RNInfo> rnInfos = new ConcurrentHashMap<>();
    /**
     * Config text per bundle name, filled by putConfigEntry; updateBundleConfig treats a missing
     * entry as content not yet received.
     */
    private Map<String, String> configEntries = new HashMap<>();
    /**
     * Slot 0 becomes 1 once markReady is called and is read by updateBundleConfig.
     */
    private AtomicIntegerArray flags = new AtomicIntegerArray(2);
    public Object lock = new Object();

    public static RnConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns without scheduling when the network is down or the version value is empty; the file
     * is named after the bundle, e.g. bundle "home" gives "home_rn_config.cfg".
     */
    private void downloadRnConfig(RNInfo rnInfo) {
        if (!AppUtil.isNetworkAvailable(XmTraceManager.getInstance().getContext())) {
            return;
        }
        if (TextUtils.isEmpty(rnInfo.getConfigVersion().versionValue)) {
            return;
        }
        ConfigFileManager.scheduleDownload(new ConfigFileManager.DownloadTask(rnInfo.getConfigVersion(), buildConfigPath(rnInfo.getConfigVersion()), rnInfo.getRnBundleName() + "_rn_config.cfg", true));
    }

    /**
     * Appends the version value straight after the base URL, e.g. base ending in "/" plus "v12"
     * gives base + "v12"; null when there is no version value.
     */
    private String buildConfigPath(ConfigInfo.VersionInfo configVersion) {
        TraceConfig config = XmTraceManager.getInstance().getConfig();
        StringBuilder builder = new StringBuilder(config.getStorageBaseUrl());
        if (configVersion == null || TextUtils.isEmpty(configVersion.versionValue)) {
            return null;
        }
        builder.append(configVersion.versionValue);
        return builder.toString();
    }

    /**
     * Updates the in-memory record only if the bundle is known, but persists the version to
     * preferences either way.
     */
    public void updateConfigVersion(ConfigInfo.VersionInfo versionInfo) {
        if (versionInfo == null || versionInfo.getBundle() == null) {
            return;
        }
        RNInfo rn = rnInfos.get(versionInfo.getBundle());
        if (rn != null) {
            rn.setConfigVersion(versionInfo);
        }
        saveConfigToPrefs(versionInfo.getBundle(), versionInfo);
    }

    public void updateBundleConfig(String bundle, ConfigInfo.VersionInfo deviceConfig) {
        if (rnInfos == null || deviceConfig == null) {
            return;
        }
        RNInfo bundleInfo = rnInfos.get(bundle);
        if (bundleInfo == null) {
            return;
        }

        // Refetches when the version differs per VersionInfo.equals, or when the version matches
        // but, after markReady, no content for the bundle has arrived yet.
        if (!deviceConfig.equals(bundleInfo.getConfigVersion())
                || (flags.get(0) == 1 && configEntries.get(bundle) == null)) {
            bundleInfo.setConfigVersion(deviceConfig);
            downloadRnConfig(bundleInfo);
        }

    }

    /**
     * The entry is stored under the bundle name; bundleVersion is not used here.
     */
    public synchronized void putConfigEntry(String bundle, String bundleVersion, String content) {
        configEntries.put(bundle, content);
    }

    /**
     * After this, bundles with no stored config entry are downloaded again even if their version
     * has not changed.
     */
    public void markReady() {
        flags.set(0, 1);
    }

    /**
     * Writes under the bundle name in "rn_trace_config.cfg"; apply commits asynchronously, and any
     * exception is swallowed, leaving the previous value.
     */
    public void saveConfigToPrefs(String bundle, ConfigInfo.VersionInfo versionInfo) {
        try {
            SharedPreferences sp = XmTraceManager.getInstance().getContext().getSharedPreferences("rn_trace_config.cfg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String json = new Gson().toJson(versionInfo);
            editor.putString(bundle, json);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * The instance is created when this holder class is first loaded, i.e. on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static RnConfigManager instance = new RnConfigManager();
    }
}
