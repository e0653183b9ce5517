package com.jaltalor.platform.util.callback;

/**
 * A track list whose rows are handed it as the keeper of their download marks.
 */
public interface DownloadedTrack {
}
