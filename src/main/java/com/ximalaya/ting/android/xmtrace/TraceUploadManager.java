package com.ximalaya.ting.android.xmtrace;

import com.ximalaya.ting.android.xmtrace.net.LogUtil;

/**
 * Applies what the collector says about uploading to TraceThrottle: after a success no upload
 * starts for the next-delay seconds and a batch holds at most the up-number events; after a
 * failure uploads wait a jittered cooldown.
 */
public class TraceUploadManager {
    public static final String DNS_CHANGE_HEADER = "xlog.dnsChange";
    private static final TraceUploadManager instance = new TraceUploadManager();

    public static TraceUploadManager getInstance() {
        return instance;
    }

    /** Nothing switches uploads off here; the collector turns tracing itself off in its answer. */
    public boolean isUploadEnabled() {
        return true;
    }

    public void onDnsChanged(String value) {
        // Only logged; a DNS change alters no upload state here.
        LogUtil.logDebug("TraceUploadManager", "dns changed: " + value);
    }

    public void onUploadSuccess(long time) {
        // The next-delay wait counts from this success time.
        TraceThrottle.getInstance().setStartTime(time);
    }

    public void onUploadFailure(long time) {
        // The jittered cooldown runs from this failure time.
        TraceThrottle.getInstance().startCooldown(time);
    }

    public void setNextDelay(int seconds) {
        // No range check here; the collector's value is passed on as sent.
        TraceThrottle.getInstance().setLimitSeconds(seconds);
    }

    public void setUploadNum(int number) {
        // No range check here either; the count is passed on as received.
        TraceThrottle.getInstance().setThreshold(number);
    }
}
