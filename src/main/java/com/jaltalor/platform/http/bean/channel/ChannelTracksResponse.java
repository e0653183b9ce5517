package com.jaltalor.platform.http.bean.channel;

import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

/**
 * Not a BaseResponse, so it carries no status code; tracks may be null.
 */
public class ChannelTracksResponse {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
