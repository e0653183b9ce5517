/*
 * Describes one page of purchased tracks: the total track count, the total page count, the current
 * page number and that page's tracks. The page is a non-static inner class tied to an enclosing
 * PaidTracksResponse.
 */
package com.jaltalor.platform.http.bean.api.content.track;

import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

/**
 * 已购声音列表
 */
public class PaidTracksResponse {

    @SuppressWarnings("unused")
    public class PaidTracksPage {
        private int total_count;
        private int total_page;
        private int current_page;
        private List<Track> paid_tracks;

        public List<Track> getPaidTracks() {
            return paid_tracks;
        }

        public int getTotalCount() {
            return total_count;
        }

        public int getTotalPage() {
            return total_page;
        }

        public int getCurrentPage() {
            return current_page;
        }
    }
}
