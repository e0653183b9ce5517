/*
 * Models a single-track reply: callers walk getResult().getAudio() to reach one track's ids, name,
 * cover and audio urls, artist, duration and play count.
 */
package com.jaltalor.platform.http.bean.album;

import com.jaltalor.platform.http.bean.BaseResponse;

public class TrackDetailResponse extends BaseResponse {
    private TrackDetailResult result;

    public TrackDetailResult getResult() {
        return result;
    }

    public class TrackDetailResult {
        private TrackAudio audio;

        public TrackAudio getAudio() {
            return audio;
        }
    }

    /**
     * Unlike AlbumTrack it has both id and originId; duration is an int and playsCount a long, as
     * in AlbumTrack.
     */
    public class TrackAudio {
        private String id;
        private String originId;
        private String name;
        private String imgUrl;
        private String audioUrl;
        private String artist;
        private int duration;
        private long playsCount;

        public String getId() {
            return id;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getArtist() {
            return artist;
        }

        public int getDuration() {
            return duration;
        }

        public long getPlaysCount() {
            return playsCount;
        }
    }
}
