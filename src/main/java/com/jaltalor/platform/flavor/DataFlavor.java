/*
 * Data mode Flavor that builds no album pages itself. Each open method hands PlatformCallbacks an
 * AlbumCore holding an id and a numeric tag fixed by the method, then returns a shared placeholder
 * fragment so callers still have a Fragment to show. Search and no-result pages are real
 * fragments, and the playback handler also passes the click to PlatformCallbacks.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.flavor.data.SearchResultFragment;
import com.jaltalor.platform.flavor.push.album.PushAllButton;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.PlatformCallbacks;
import com.jaltalor.platform.ui.search.RecommendBaseFragment;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.ActivityHandler;

/**
 * Description ：数据模式 Flavor
 */
public class DataFlavor implements Flavor {
    /**
     * The single placeholder returned by every open method; as one Fragment object, it can be
     * attached in only one place at a time.
     */
    private static final PlaceHolderFragment placeHolderFragment=new PlaceHolderFragment();

    public static final class PlaceHolderFragment extends Fragment{

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code rather than inflated, so the placeholder needs no layout
            // resource.
            TextView textView=new TextView(getContext());
            textView.setBackgroundColor(Color.GRAY);
            textView.setTextColor(Color.RED);
            textView.setTextSize(20);
            textView.setGravity(Gravity.CENTER);
            textView.setText("Data Mode PlaceHolder.");
            return textView;
        }
    }

    @Override
    public View createView(Context context) {
        return new PushAllButton(context);
    }

    @Override
    public Fragment openAlbum(Activity context, String albumId) {
        // Only the album id and tag 16385 reach the callback, with the activity as the dispatch
        // context.
        PlatformCallbacks.dispatchAlbumDetailStart(context,new AlbumCore(albumId, 16385));
        return placeHolderFragment;
    }

    @Override
    public Fragment openAlbumWithSource(Activity context, String albumId, String remark,String sourceType) {
        // remark and sourceType are not forwarded; only the album id travels, with tag 4098.
        PlatformCallbacks.dispatchAlbumDetailStart(context,new AlbumCore(albumId, 4098));
        return placeHolderFragment;
    }


    @Override
    public Fragment openAlbumByPlatform(Activity context, String albumId, String platformId, String albumName, String sourceType) {
        // For platform "100009" the AlbumCore carries albumName rather than albumId, with tag
        // 12289; any other platform id, null included, sends albumId with tag 4097.
        if ("100009".equals(platformId)) {
            PlatformCallbacks.dispatchAlbumDetailStart(context, new AlbumCore(albumName, 12289));
        } else {
            PlatformCallbacks.dispatchAlbumDetailStart(context,new AlbumCore(albumId, 4097));
        }
        return placeHolderFragment;
    }

    @Override
    public Fragment openAlbumWithFlag(Activity context, String albumId, String albumName, boolean vipFlag) {
        // albumName and vipFlag are dropped, so VIP and non-VIP albums send the same albumId with
        // tag 8193.
        PlatformCallbacks.dispatchAlbumDetailStart(context,new AlbumCore(albumId, 8193));
        return placeHolderFragment;
    }

    @Override
    public RecommendBaseFragment createSearchPage() {
        // A new fragment is made on each call, so no search state is shared between pages.
        return new SearchResultFragment();
    }

    @Override
    public SearchNoResultFragment createNoResultPage() {
        return new SearchNoResultFragment();
    }

    @Override
    public ActivityHandler createPlaybackHandler(){
        // Returns true on every click after passing the activity to PlatformCallbacks.
        return new ActivityHandler() {
            @Override
            public boolean handle(Activity activity) {
                PlatformCallbacks.dispatchPlayEntranceClick(activity);
                return true;
            }
        };
    };
}
