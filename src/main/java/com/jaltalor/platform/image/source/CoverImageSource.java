package com.jaltalor.platform.image.source;

/**
 * Something that shows a cover image. Its URL goes by three names; an implementor overrides
 * getImageUrl or getImgUrl, and the others give the same URL.
 */
public interface CoverImageSource {

    default String getImageUrl() {
        return getImgUrl();
    }

    default String getImgUrl() {
        return getImageUrl();
    }

    /**
     * getCoverUrl only follows getImageUrl. Overriding getCoverUrl alone leaves the other two
     * unchanged.
     */
    default String getCoverUrl() {
        return getImageUrl();
    }
}
