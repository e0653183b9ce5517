/*
 * Loads the music channel list through MusicChannelPresenter and shows it as one child content
 * fragment. onActivityCreated first shows any cached channel list, then asks the presenter to
 * refresh. The presenter answers through the ChannelView callbacks, and each success replaces the
 * child fragment with one built from the new data. hasCacheView, set once a cache has been shown,
 * keeps ordinary load errors from covering that cached content.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentMusicBinding;
import com.jaltalor.platform.flavor.BookFlavorRouter;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.browse.MusicChannelPresenter;
import com.jaltalor.platform.search.SearchTracker;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class MusicPageFragment extends BaseBindingFragment<JaltalorFragmentMusicBinding> implements MusicChannelPresenter.ChannelView {

    /**
     * Becomes true once loadCache has shown cached data and is not reset here; showErrorView then
     * shows errors only when forced.
     */
    private boolean hasCacheView = false;
    private MusicChannelPresenter viewModel;
    private JaltalorMusicFragment.PageConfig pageConfig = null;

    /**
     * Resolves the config once and keeps it: the cached field first, then the "pageConfig"
     * argument, and otherwise a default with the back button and status bar on, so callers never
     * get null.
     */
    private JaltalorMusicFragment.PageConfig getPageConfig() {
        if (pageConfig != null) {
            return pageConfig;
        }
        if (getArguments() != null) {
            pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
        }

        if (pageConfig == null) {
            pageConfig = new JaltalorMusicFragment.PageConfig()
                    .setShowBackBtn(true)
                    .setShowStateBar(true);
        }

        return pageConfig;
    }

    private void replaceMusicFragment(ArrayList<ChannelBean> data) {
        Logger.log("JaltalorMusicFragment", "replaceMusicFragment()");

        // The child is pushed onto the activity helper's fragment stack only when the host is a
        // JaltalorActivity. The replace then drops any earlier content in
        // layout_fragment_music_root, so each success leaves exactly one content fragment there.
        Fragment childrenFragment = getChildrenFragment(data);

        if (getActivity() instanceof JaltalorActivity) {
            ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().addFragmentToStack(childrenFragment);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment_music_root, childrenFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.contentLayout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_music;
    }

    /**
     * When a BookFlavorRouter is installed in its holder, it builds the content instead of
     * MusicContentFragment; both receive the same channel list and page config.
     */
    protected Fragment getChildrenFragment(ArrayList<ChannelBean> data) {
        Fragment contentFragment;
        JaltalorMusicFragment.PageConfig pageConfig = getPageConfig();

        BookFlavorRouter bookFlavorRouter = BookFlavorRouter.RouterHolder.router;
        if (null != bookFlavorRouter) {
            contentFragment = bookFlavorRouter.createBookFragment(data, pageConfig);
        } else {
            contentFragment = MusicContentFragment.newInstance(data, pageConfig);
        }

        return contentFragment;
    }

    /**
     * Needs viewModel, so it only works after onActivityCreated has created the presenter. A
     * non-null cache is shown even when its JSON yields no list: channels then stays empty and
     * showSuccessView still runs.
     */
    public void loadCache() {
        CacheChannels cacheChannels = viewModel.loadCachedChannels();
        if (null != cacheChannels) {
            hasCacheView = true;
            ArrayList<ChannelBean> channels = new ArrayList<>();
            List<ChannelBean> resChannels = GsonHelper.fromJsonArray(cacheChannels.channelList, ChannelBean.class);
            if (null != resChannels) {
                channels.addAll(resChannels);
            }
            Logger.log("JaltalorMusicFragment cache load success.");
            showSuccessView(channels);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is shown before refresh is requested, so the cached list appears first and the
        // fresh one replaces it. Retry shows the loading state and forces refresh(true).
        viewModel = new MusicChannelPresenter(this, getContext(), this);

        loadCache();
        setLoadingLayoutRetryListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                showLoading();
                viewModel.refresh(true);
            }
        });

        viewModel.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        PageTracker.forPage("1").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.forPage("1").stop();
    }

    @Override
    public void showEqualCacheView(ArrayList<ChannelBean> data) {
        // Reloads the cached list only while the loading layout is not showing its empty view.
        if (!getLoadingLayout().isEmptyShown()) {
            loadCache();
        }
    }

    @Override
    public void showErrorView(String msg, boolean turnOn) {
        // Example: with a cache shown and turnOn false, the cached content stays; with no cache,
        // or with turnOn true, the error view appears.
        if (!hasCacheView || turnOn) {// turnOn 表示是否硬性显示
            showError(msg);
        }
    }

    @Override
    public void showSuccessView(ArrayList<ChannelBean> data) {
        showContentView();
        replaceMusicFragment(data);

        SearchTracker.prefetchHotWords();
    }

    /**
     * Adds the fragment over fragmentNow on the back stack entry "jaltalorMusic", hiding rather than
     * removing the current one so it comes back on pop.
     */
    public void startFragment(Fragment fragmentNow, Fragment fragment) {
        // This is the parent's manager, not getChildFragmentManager(), so
        // layout_fragment_music_root must exist in the view that manager hosts.
        // setCustomAnimations takes enter, exit, popEnter and popExit in that order. On pop, the
        // returning fragment therefore gets no animation (ANIM_EXIT2 is 0), and the added one
        // plays slide_out_to_right.
        FragmentManager fragmentManager = getFragmentManager();
        int ANIM_ENTER = R.anim.jaltalor_slide_in_from_right;
        int ANIM_EXIT = R.anim.jaltalor_open_fragment_cache;
        int ANIM_EXIT2 = 0;
        int ANIM_POP_ENTER = R.anim.jaltalor_slide_out_to_right;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(ANIM_ENTER, ANIM_EXIT, ANIM_EXIT2, ANIM_POP_ENTER);
        transaction.add(R.id.layout_fragment_music_root, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("jaltalorMusic");
        transaction.hide(fragmentNow);
        transaction.commitAllowingStateLoss();

    }
}
