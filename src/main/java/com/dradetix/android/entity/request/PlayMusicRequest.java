/*
 * Wraps a single channel id as a request body.
 */
package com.dradetix.android.entity.request;

public class PlayMusicRequest {
    private long channelId;

    public PlayMusicRequest(long channelId) {
        this.channelId = channelId;
    }
}
