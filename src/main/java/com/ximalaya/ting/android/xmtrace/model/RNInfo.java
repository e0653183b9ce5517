package com.ximalaya.ting.android.xmtrace.model;

/**
 * A React Native bundle that takes its own trace config: its name, its version and the config
 * version it holds.
 */
public class RNInfo {
    private String rnBundleName;
    private String rnVersion;
    private ConfigInfo.VersionInfo configVersion;

    public RNInfo(String rnBundleName, String rnVersion) {
        this.rnBundleName = rnBundleName;
        this.rnVersion = rnVersion;
    }

    public String getRnBundleName() {
        return rnBundleName;
    }

    public String getRnVersion() {
        return rnVersion;
    }

    /**
     * This is null until setConfigVersion is called. The constructor sets only the name and
     * version, and nothing changes those afterwards.
     */
    public ConfigInfo.VersionInfo getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(ConfigInfo.VersionInfo configVersion) {
        this.configVersion = configVersion;
    }
}
