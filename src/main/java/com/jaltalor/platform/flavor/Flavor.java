/*
 * Contract for the behavior that changes with the SDK mode: the entry view, four ways of opening
 * an album page, the search and no-result pages, and the handler for the playback entrance.
 * Implementations may return a placeholder fragment or null instead of a real page, so callers
 * check what they get.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.ui.search.RecommendBaseFragment;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.ActivityHandler;

/**
 * Description ：Jaltalor Platform Flavor
 */

public interface Flavor {
    /**
     * 创建相应 View Component
     */
    View createView(Context context);

    /**
     * 唤起专辑页并展示内容
     */
    Fragment openAlbum(Activity activity, String albumId);

    /**
     * 唤起带备注专辑页并展示内容
     */
    Fragment openAlbumWithSource(Activity activity, String albumId, String remark,String sourceType);

    /**
     * 唤起第三方专辑页并展示内容
     */
    Fragment openAlbumByPlatform(Activity activity, String albumId, String platformId, String albumName, String sourceType);

    /**
     * 唤起是否VIP专辑页并展示内容
     */
    Fragment openAlbumWithFlag(Activity activity, String albumId, String albumName, boolean vipFlag);

    /**
     * 搜索界面
     */
    RecommendBaseFragment createSearchPage();

    /**
     * Page shown when a search finds nothing.
     */
    SearchNoResultFragment createNoResultPage();

    /**
     * 打开播放页用的activityhandler
     * @return handler
     */
    ActivityHandler createPlaybackHandler();
}
