/*
 * Wraps paged content whose items each hold an album or a track. The page classes carry the counts
 * as given. ContentItem is static and has setters, so code can build items directly as well as
 * receive them.
 */
package com.jaltalor.platform.http.bean.column;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

public class ContentWrapper {
    public class PagedResult {
        private int total_count;
        private List<ContentItem> values;
        private int total_page;
        private int current_page;

        public int getTotalCount() {
            return total_count;
        }

        public List<ContentItem> getValues() {
            return values;
        }

        public int getTotalPage() {
            return total_page;
        }

        public int getCurrentPage() {
            return current_page;
        }
    }

    public static class ContentItem {
        private AlbumDetail album;
        private Track track;

        // The album if one is set, otherwise the track.
        public Object getContent() {
            // If both are set the album wins, and if neither is set this returns null; callers
            // must check the type of the returned Object themselves.
            return album == null ? track : album;
        }

        public void setAlbum(AlbumDetail album) {
            this.album = album;
        }

        public void setTrack(Track track) {
            this.track = track;
        }
    }
}
