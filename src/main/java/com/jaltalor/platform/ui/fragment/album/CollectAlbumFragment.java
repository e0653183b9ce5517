package com.jaltalor.platform.ui.fragment.album;

/**
 * The collected-albums page, as far as album cards use it: the keeper of which albums the user
 * has collected.
 */
public class CollectAlbumFragment {

    public interface CollectHelper {
        /**
         * True when the user has collected the album with this id.
         */
        boolean isCollected(String albumId);
    }
}
