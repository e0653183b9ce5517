package com.jaltalor.platform.util.callback;

/**
 * A track list that keeps which of its tracks are marked (queued for download), handed to its
 * rows so each can show its mark.
 */
public interface CheckClearable {
    boolean isChecked(String sourceId, String trackId);

    /**
     * Marking takes only the track id, while checking also takes a source id.
     */
    void markChecked(String trackId);

    void clearChecked();
}
