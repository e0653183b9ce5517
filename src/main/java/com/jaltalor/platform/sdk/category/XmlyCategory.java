package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

/**
 * Callbacks of the category requests.
 */
public interface XmlyCategory {

    interface CategoryListCallback {
        void onSuccess(List<Category> categories);

        void onFailure(Exception e);
    }

    /**
     * The metadata groups of one category.
     */
    interface MetadataListCallback {
        void onSuccess(List<Metadata> metadata);

        void onFailure(Exception e);
    }

    /**
     * Paged: page loads further albums of the same query into this callback.
     */
    interface MetadataAlbumCallback {
        void onSuccess(List<XmlyAlbum> albums, XmlyPage page);

        void onFailure(Exception e);
    }

    /**
     * The order of a category's albums (the calc_dimension sent): most played, newest, most tracks first.
     */
    enum SortDimension {
        /**
         * What is sent as calc_dimension is these numbers, not the order the constants are
         * declared in. Hot must stay 1, Newest 2 and MostTracks 3.
         */
        Hot(1), Newest(2), MostTracks(3);

        private final int value;

        SortDimension(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
