/*
 * Groups small value types for versioned bundles. VersionInfos wraps a response made of a return
 * code, a message and a list of VersionInfo. VersionInfo holds a version value, bundle name,
 * bundle version, type and cid. OsInfo records a type, which is TYPE_NATIVE or TYPE_RN, with a
 * version and bundle, and can be built from an RNInfo. The TYPE constants are public static but
 * not final, so any code can change them.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfo {
    public static int TYPE_NATIVE = 1;
    public static int TYPE_RN = 2;

    public static class VersionInfos {
        public int ret;
        public String msg;
        public List<VersionInfo> data;
    }

    public static class VersionInfo {

        public VersionInfo() {

        }

        /**
         * bundleVersion stays null and type stays 0.
         */
        public VersionInfo(String bundle, String versionValue, int cid) {
            this.bundle = bundle;
            this.versionValue = versionValue;
            this.cid = cid;
        }

        /**
         * The version argument is stored as bundleVersion; versionValue keeps the first argument.
         */
        public VersionInfo(String versionValue, String bundle, String version, int cid) {
            this.versionValue = versionValue;
            this.bundle = bundle;
            this.bundleVersion = version;
            this.cid = cid;
        }

        /**
         * versionValue stays null and cid stays 0.
         */
        public VersionInfo(String bundle, String bundleVersion) {
            this.bundle = bundle;
            this.bundleVersion = bundleVersion;
        }

        /**
         * Equality uses only versionValue: two infos with different bundles but the same value are
         * equal, and two with null values are equal too.
         */
        public boolean equals(Object o) {
            if (o instanceof VersionInfo == false) {
                return false;
            }
            VersionInfo info = (VersionInfo) o;
            return (versionValue == null ? (info.versionValue == null) : (versionValue.equals(info.versionValue)));
        }

        /**
         * Read from and written to the JSON key "value".
         */
        @SerializedName(value = "value")
        public String versionValue;
        /**
         * Private, unlike the other fields, so it is reached through getBundle and setBundle.
         */
        private String bundle;
        public int type;
        public int cid;
        public String bundleVersion;

        public String getBundle() {
            return bundle;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }
    }

    public static class OsInfo {
        public int type;
        public String version;
        public String bundle;

        public OsInfo(int type, String version, String bundle) {
            this.type = type;
            this.version = version;
            this.bundle = bundle;
        }

        /**
         * type is always TYPE_RN here, and rnInfo must not be null.
         */
        public OsInfo(RNInfo rnInfo) {
            this.type = ConfigInfo.TYPE_RN;
            this.version = rnInfo.getRnVersion();
            this.bundle = rnInfo.getRnBundleName();
        }

    }
}
