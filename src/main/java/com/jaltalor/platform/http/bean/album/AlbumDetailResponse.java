/*
 * Models an album detail reply as nested classes: the response holds a result, the result holds an
 * entity, and the entity carries the album's own fields plus lists of summaries, tracks, pay
 * albums and tags. AlbumEntity, AlbumSummary and PayAlbum implement CoverImageSource through
 * getImgUrl, so code that loads covers can take any of them alike. AlbumTrack has a getImgUrl of
 * its own but does not implement that interface. Every nested class here is inner rather than
 * static and offers only getters, so its values come from whatever builds the response.
 */
package com.jaltalor.platform.http.bean.album;

import com.jaltalor.platform.http.bean.BaseResponse;
import com.jaltalor.platform.image.source.CoverImageSource;

import java.io.Serializable;
import java.util.List;

public class AlbumDetailResponse extends BaseResponse {
    private AlbumDetailResult result;

    public AlbumDetailResult getResult() {
        return result;
    }

    public class AlbumDetailResult {

        private AlbumEntity entity;

        public AlbumEntity getEntity() {
            return entity;
        }
    }

    /**
     * Also used as the element type of AlbumListResponse's page list, so a change to its fields
     * changes that reply as well.
     */
    public class AlbumEntity implements CoverImageSource, Serializable {

        private List<AlbumSummary> albums;

        private List<AlbumTrack> audios;

        private String authorName;

        private String description;

        private List<PayAlbum> payAlbums;

        private List<AlbumTag> tags;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubheading() {
            return subheading;
        }

        private String subheading;

        /**
         * type and styleId stay raw ints; nothing in this class interprets them.
         */
        private int type;
        private int styleId;

        private String imgUrl;

        /**
         * Kept as a String here, while AlbumSummary holds its play count as a long named
         * playsCount.
         */
        private String playCount;

        private String id;

        private String name;

        public String getDescription() {
            return description;
        }

        public int getType() {
            return type;
        }

        public int getStyleId() {
            return styleId;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getAuthorName() {
            return authorName;
        }

        public List<AlbumTrack> getAudios() {
            return audios;
        }

        public List<AlbumSummary> getAlbums() {
            return albums;
        }

        public List<PayAlbum> getPayAlbums() {
            return payAlbums;
        }

        public List<AlbumTag> getTags() {
            return tags;
        }
    }

    public class AlbumTag implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    public class AlbumSummary implements CoverImageSource, Serializable {
        private String id;

        private int isPaid;

        private int audioCount;

        private String originId;

        private String name;

        private String originSupplierId;

        private String recommendReason;

        private String imgUrl;

        private String description;

        private long playsCount;

        /**
         * Treats codes 1, 2 and 3 as paid: isPaid 1 gives true here but false from
         * isMemberExclusive, and 0 or any other value gives false from both.
         */
        public boolean isPaid() {
            return isPaid == 1 || isPaid == 2 || isPaid == 3;
        }

        /**
         * Only codes 2 and 3, so every member-exclusive summary also counts as paid; isPaid 2
         * makes both methods return true.
         */
        public boolean isMemberExclusive() {
            return isPaid == 2 || isPaid == 3;
        }

        public String getId() {
            return id;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getOriginSupplierId() {
            return originSupplierId;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        public String getDescription() {
            return description;
        }

        public int getAudioCount() {
            return audioCount;
        }

        public long getPlaysCount() {
            return playsCount;
        }

        public String getRecommendReason() {
            return recommendReason;
        }
    }

    public class PayAlbum implements CoverImageSource, Serializable {

        /**
         * Stored as albumId, not id, unlike AlbumEntity and AlbumSummary.
         */
        private String albumId;

        private String title;

        private String description;

        private int isVip;

        private String imgPath;

        public String getTitle() {
            return title;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getDescription() {
            return description;
        }

        public String getAlbumId() {
            return albumId;
        }

        public boolean isVip() {
            // Only the exact value 1 counts; 0, 2 or any other number reads as false.
            return isVip == 1;
        }

        @Override
        public String getImgUrl() {
            return imgPath;
        }
    }

    /**
     * Names a track by originId and originAlbumOriginId only, with no plain id field, unlike
     * TrackAudio in TrackDetailResponse.
     */
    public class AlbumTrack implements Serializable {

        private String originId;

        private String originAlbumOriginId;

        private long playsCount;

        private String name;

        private String imgUrl;

        private String audioUrl;

        private String originCategoryId;

        private String artist;

        private int duration;

        private String description;


        public long getPlaysCount() {
            return playsCount;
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

        public String getOriginCategoryId() {
            return originCategoryId;
        }

        public String getDescription() {
            return description;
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

        public String getOriginAlbumOriginId() {
            return originAlbumOriginId;
        }
    }
}
