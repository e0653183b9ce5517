/*
 * Supplies push-mode pages and views to callers that go through Flavor. Every album opener returns
 * an album detail fragment keyed by album id, search uses the search-result and no-result
 * fragments, and the extra view is a push-all button.
 */
package com.jaltalor.platform.flavor.push;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.flavor.Flavor;
import com.jaltalor.platform.flavor.album.detail.AlbumDetailFragment;
import com.jaltalor.platform.flavor.album.detail.AlbumDetailHostFragment;
import com.jaltalor.platform.flavor.album.detail.SearchResultFragment;
import com.jaltalor.platform.flavor.push.album.PushAllButton;
import com.jaltalor.platform.ui.search.RecommendBaseFragment;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.ActivityHandler;

/**
 * Push mode: the phone picks the content and the device plays it. Album pages and search results push their tracks
 * to the device (paid albums through their purchase page); the knowledge card pushes its album.
 */
public class PushFlavor implements Flavor {

    @Override
    public View createView(Context context) {
        return new PushAllButton(context);
    }

    @Override
    public Fragment openAlbum(Activity activity, String albumId) {
        return AlbumDetailFragment.newInstance(albumId, null);
    }

    @Override
    public Fragment openAlbumWithSource(Activity activity, String albumId, String remark, String sourceType) {
        // remark and sourceType are not used; the page is the same as openAlbum's.
        return AlbumDetailFragment.newInstance(albumId, null);
    }

    @Override
    public Fragment openAlbumByPlatform(Activity activity, String albumId, String platformId, String albumName, String sourceType) {
        // Only albumId is used; platform, name and source do not change the page.
        return AlbumDetailFragment.newInstance(albumId, null);
    }

    @Override
    public Fragment openAlbumWithFlag(Activity activity, String albumId, String albumName, boolean vipFlag) {
        // With vipFlag set the host fragment is used and also receives albumName; otherwise the
        // plain detail fragment is returned.
        return vipFlag ? AlbumDetailHostFragment.newInstance(albumId, null, albumName) : AlbumDetailFragment.newInstance(albumId, null);
    }

    @Override
    public RecommendBaseFragment createSearchPage() {
        return SearchResultFragment.newInstance();
    }

    @Override
    public SearchNoResultFragment createNoResultPage() {
        return new SearchNoResultFragment();
    }

    /** The app's own player page stays the play entrance. */
    @Override
    public ActivityHandler createPlaybackHandler() {
        return null;
    }
}
