/*
 * Holds one event record for upload: service id, meta and data ids, client time, props, session
 * and sequence numbers, group resources, cid and bundle details. The constructor sets most fields;
 * bundle and bundleVersion are set only through their setters. MANUAL_TRACE_SERVICE_ID is a fixed
 * service id string that callers can use. uploadAtOnce is transient, so it is a local flag left
 * out of Gson and Java serialization.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.List;
import java.util.Map;

public class UploadEvent extends BaseModel {

    public static final String MANUAL_TRACE_SERVICE_ID = "manualTrace";
    public int cid;
    public String serviceId;
    public int metaId;
    public int dataId;
    public long clientTime;
    public boolean isManual;
    public Map<String, String> props;
    public long sessionId;
    public long seq;
    public List<ConfigModel.GRes> gres;
    public String bundle;
    public String bundleVersion;

    /**
     * Transient, so Gson and Java serialization skip it, and it defaults to false.
     */
    public transient boolean uploadAtOnce;//是否立即上传

    /**
     * bundle and bundleVersion stay null and uploadAtOnce stays false. The props map and gres list
     * are stored as the same references passed in, so later changes by the caller show up in this
     * event.
     */
    public UploadEvent(String serviceId, long clientTime, int dataId, int metaId,
                       Map<String, String> props, boolean isManual, long sessionId,
                       List<ConfigModel.GRes> gres, long seq, int cid) {
        this.serviceId = serviceId;
        this.clientTime = clientTime;
        this.dataId = dataId;
        this.metaId = metaId;
        this.props = props;
        this.isManual = isManual;
        this.sessionId = sessionId;
        this.gres = gres;
        this.seq = seq;
        this.cid = cid;
    }

    public int getDataId() {
        return dataId;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isUploadAtOnce() {
        return uploadAtOnce;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setBundleVersion(String bundleVersion) { this.bundleVersion = bundleVersion; }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setMetaId(int metaId) {
        this.metaId = metaId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setUploadAtOnce(boolean uploadAtOnce) {
        this.uploadAtOnce = uploadAtOnce;
    }
}
