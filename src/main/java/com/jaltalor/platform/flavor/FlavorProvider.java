/*
 * Hands out the Flavor for the current SDK mode from one lazily created singleton that caches the
 * last mode and the flavor built for it. Each get() compares JaltalorPlatform.getSdkMode() with
 * the cached mode and builds a new flavor only when they differ: PushFlavor for Push, DataFlavor
 * for Data, and a flavor whose methods return null for any other mode.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.flavor.push.PushFlavor;
import com.jaltalor.platform.ui.search.RecommendBaseFragment;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.ActivityHandler;

/**
 * Description ：DataFlavorProvider
 */

public class FlavorProvider {
    /**
     * Mode the cached flavor was built for, compared by identity with the current SDK mode on each
     * get().
     */
    private JaltalorPlatform.SDKMode mode;
    private Flavor flavor;

    private FlavorProvider() {
    }

    private static class InstanceHolder {
        private static FlavorProvider instance = new FlavorProvider();
    }

    public static Flavor get() {
        // The result is written back on every call, so an unchanged mode keeps the same object and
        // a changed mode replaces it.
        InstanceHolder.instance.flavor = InstanceHolder.instance.resolveFlavor();
        return InstanceHolder.instance.flavor;
    }

    private final Flavor resolveFlavor() {
        // Example: two get() calls in Data mode; the first finds the cached mode different, builds
        // a DataFlavor and records Data, the second finds them equal and returns that same
        // instance.
        if (mode == JaltalorPlatform.getSdkMode()) return flavor;
        if (JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Push) {
            mode = JaltalorPlatform.SDKMode.Push;
            return new PushFlavor();
        } else if (JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Data) {
            mode = JaltalorPlatform.SDKMode.Data;
            return new DataFlavor();
        }
        // Any other mode is still recorded, so repeated calls reuse one NullFlavor instead of
        // building a new one each time.
        mode = JaltalorPlatform.getSdkMode();
        return new NullFlavor();
    }

    /**
     * Every method returns null, so in an unsupported mode callers get no view, fragment or
     * handler.
     */
    private class NullFlavor implements Flavor {

        @Override
        public View createView(Context activity) {
            return null;
        }

        @Override
        public Fragment openAlbum(Activity context, String albumId) {
            return null;
        }

        @Override
        public Fragment openAlbumWithSource(Activity context, String albumId, String remark,String sourceType) {
            return null;
        }

        @Override
        public Fragment openAlbumByPlatform(Activity context, String albumId, String platformId, String albumName, String sourceType) {
            return null;
        }

        @Override
        public Fragment openAlbumWithFlag(Activity context, String albumId, String albumName, boolean vipFlag) {
            return null;
        }

        @Override
        public RecommendBaseFragment createSearchPage() {
            return null;
        }

        @Override
        public SearchNoResultFragment createNoResultPage() {
            return null;
        }

        @Override
        public ActivityHandler createPlaybackHandler() {
            return null;
        }
    }

}
