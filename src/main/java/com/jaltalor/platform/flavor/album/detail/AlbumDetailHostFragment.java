/*
 * Puts the album detail inside the purchase flow of AlbumPurchaseFragment. Its content fragment is
 * an AlbumDetailPage, and the page's track list is an AlbumPayTrackFragment. newInstance stores
 * the album id, image and title as arguments.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.ui.album2.AlbumPayFragment;
import com.jaltalor.platform.ui.album2.AlbumPurchaseFragment;

public class AlbumDetailHostFragment extends AlbumPurchaseFragment {

    public static AlbumDetailHostFragment newInstance(String albumId, String albumImg, String albumTitle) {
        AlbumDetailHostFragment fragment = new AlbumDetailHostFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("albumImg", albumImg);
        args.putString("albumTitle", albumTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A subclass can override this to supply another AlbumPayFragment; createContentFragment
     * returns whatever this gives.
     */
    protected AlbumPayFragment createDetailPage() {
        return new AlbumDetailPage();
    }

    @Override
    protected Fragment createContentFragment() {
        return createDetailPage();
    }

    /**
     * Supplies the paid track list fragment to AlbumPayFragment.
     */
    public static class AlbumDetailPage extends AlbumPayFragment {
        @Override
        protected Fragment createTrackListFragment() {
            return new AlbumPayTrackFragment();
        }
    }

}
