package com.jaltalor.platform.sdk;

/**
 * A request the SDK started for its caller; cancel() stops what it still has running.
 */
public interface XmlyRequest {

    /**
     * Returns nothing, so a caller cannot tell whether anything was still running.
     */
    void cancel();
}
