/*
 * Hosts the private-FM screen: a title bar, a weekday greeting header, a cover image and a
 * ViewPager of channel pages. On creation it requests the channel list. When the list arrives, it
 * builds an adapter with an optional top-news tab followed by one tab per channel, then picks the
 * start tab from the page type and the player state. Child pages call back for a shared
 * ChannelPresenter and TopNewsPresenter, both created lazily on one subscription that is destroyed
 * with the view. They also ask for the selected index through PageIndexProvider. The adapter
 * caches live fragments by position so the page-change listener can toggle their visibility.
 */
package com.jaltalor.platform.component.myfm.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.component.myfm.page.BaseMyFMPage.PageIndexProvider;
import com.jaltalor.platform.component.myfm.page.BaseMyFMPage.TabPageChangeListener;
import com.jaltalor.platform.component.myfm.presenter.ChannelPresenter;
import com.jaltalor.platform.component.myfm.presenter.TopNewsPresenter;
import com.jaltalor.platform.databinding.MyFMBinding;
import com.jaltalor.platform.http.bean.fm.channel.ChannelListResult.ChannelItem;
import com.jaltalor.platform.album.ChannelListPresenter;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyFMFragment extends BaseBindingFragment<MyFMBinding> implements StatusBarCompat.StatusFontIcon, PageIndexProvider {

    public static final int PAGE_TYPE_AUTO = -1;
    public static final int PAGE_TYPE_TOP_NEWS = 1;

    /**
     * Shared by both presenters and destroyed in onDestroyView.
     */
    private SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private ChannelPresenter channelPresenter;
    private TopNewsPresenter trackPresenter;
    private List<ChannelItem> trackList;
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Until the adapter exists, no fragment is found, so selection changes toggle nothing.
     */
    private TabPageChangeListener pageChangeListener = new TabPageChangeListener() {
        @Override
        protected Fragment getFragment(int position) {
            if (pagerAdapter != null) {
                return pagerAdapter.getCachedFragment(position);
            } else {
                return null;
            }
        }
    };

    /**
     * Defaults to true until showChannels reads the argument; while true, channel positions shift
     * by one.
     */
    private boolean showTopNews = true;

    /**
     * Linear search by channel id; an empty id, a null list or no match gives -1.
     */
    private int indexOfTrack(List<ChannelItem> list, String trackId) {
        if (!TextUtils.isEmpty(trackId) && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (trackId.equals(list.get(i).getChannelId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static MyFMFragment newInstance(String lastTrackId, int pageType, boolean isDarkTheme) {
        MyFMFragment fragment = new MyFMFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectedTrackId", lastTrackId);
        bundle.putInt("pageType", pageType);
        // The dark-theme flag is stored under showTopNews, so it decides whether the top-news tab
        // is added.
        bundle.putBoolean("showTopNews", isDarkTheme);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_my_fm;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        LoadingLayout loadingLayout = LoadingLayout.wrap(bindingView.viewPager);
        loadingLayout.setLoadingLayout(R.layout.jaltalor_loading_layout_loading_white);
        return loadingLayout;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBar();
        bindHeader();

        // Runs after bindHeader, so the page listener is registered before any adapter is set.
        loadChannels();
    }

    private void loadChannels() {
        new ChannelListPresenter(this, new ChannelListPresenter.ChannelListCallback() {
            @Override
            public void showError(String error) {
                // Shows the error view only; no retry starts from here.
                getLoadingLayout().showError();
            }

            @Override
            public void showChannels(List<ChannelItem> trackList) {
                getLoadingLayout().showContent();
                // Kept for getChannelTitle, which maps pager positions back into this list.
                MyFMFragment.this.trackList = trackList;
                MyFMFragment.this.showChannels(trackList);
            }
        }).loadChannels();
    }

    private void bindHeader() {
        bindingView.headerText.setText(String.format("%s  %s", getWeekdayName(), getGreeting()));
        bindingView.viewPager.addOnPageChangeListener(pageChangeListener);
    }


    private void setupTitleBar() {
        CommonTitleView.TitleConfig config = CommonTitleView.createConfig("私人FM");
        config.mode = 0;
        bindingView.titleView.setConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private int getTopNewsOffset() {
        return showTopNews ? 1 : 0;
    }

    /**
     * Hours 0–5 and 21–23 give the good-night text, 6–11 morning, 12–13 noon, 14–17 afternoon and
     * 18–20 evening.
     */
    private String getGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return "晚安";
        } else if (hour < 12) {
            return "上午好";
        } else if (hour < 14) {
            return "午安";
        } else if (hour < 18) {
            return "下午好";
        } else if (hour < 21) {
            return "晚上好";
        } else {
            return "晚安";
        }
    }

    private String getWeekdayName() {
        final String[] week = new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array.
        // For example, Wednesday is 4, which gives index 3.
        final int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return week[index];
    }

    /**
     * Creates the presenter once but calls load with the given callback on every call.
     */
    public TopNewsPresenter getTrackPresenter(TopNewsPresenter.Callback callback) {
        if (trackPresenter == null) {
            trackPresenter = new TopNewsPresenter(subscription);
        }
        trackPresenter.load(callback);
        return trackPresenter;
    }

    @Override
    public int getPageIndex() {
        // Delegates to the listener, so this is the last selected position, 0 before any selection
        // change.
        return pageChangeListener.getPageIndex();
    }


    public static class ChannelPagerAdapter extends FragmentPagerAdapter {
        private final List<ChannelEntry> channels = new ArrayList<>();
        /**
         * getCount() runs during field initialization, after channels is created, so the capacity
         * hint is 0.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>(getCount());

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String titleAt(int position) {
            // Out-of-range positions give null.
            if (position < channels.size() && position >= 0) {
                return channels.get(position).title;
            }
            return null;
        }

        public void addChannel(int type, String id, String title) {
            channels.add(new ChannelEntry(type, id, title));
        }

        public Fragment getCachedFragment(int position) {
            return fragmentCache.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the cached entry so getCachedFragment returns null for pages the adapter has
            // torn down.
            fragmentCache.remove(position);
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Type 1 entries become top-news pages and every other type a channel page; each
            // receives its position as pageIndex.
            if (channels.get(position).type == 1) {
                return TopNewsFragment.newInstance(channels.get(position).id, position);
            }
            return ChannelTracksFragment.newInstance(channels.get(position).id, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleAt(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment already held by the FragmentManager
            // instead of calling getItem, so caching here covers both paths.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }
    }

    public static class ChannelEntry {
        public int type;
        public String id;
        public String title;

        public ChannelEntry(int type, String id, String title) {
            this.type = type;
            this.id = id;
            this.title = title;
        }
    }

    public String getChannelTitle(int position) {
        // Positions include the top-news tab, so the offset is removed first. With top news shown,
        // position 3 reads trackList[2], while position 0 or any position past the list gives
        // null. The value returned is the channel's cover URL.
        final int index = position - getTopNewsOffset();
        if (trackList != null && index >= 0 && index < trackList.size()) {
            return trackList.get(index).getCoverUrl();
        }
        return null;
    }

    public void loadCover(String coverUrl) {
        // The same drawable serves as placeholder and error image, with a 500 ms cross-fade.
        ImageLoader.with(getContext())
                .load(coverUrl)
                .error(R.mipmap.jaltalor_bg_my_fm_1)
                .placeholder(R.mipmap.jaltalor_bg_my_fm_1)
                .crossFade(500)
                .into(bindingView.coverImage);
    }

    public void showChannels(List<ChannelItem> tracks) {
        // Read here before any use of getTopNewsOffset below.
        showTopNews = getArguments().getBoolean("showTopNews", true);
        final String channelId = getArguments().getString("selectedTrackId");
        final int pageType = getArguments().getInt("pageType");
        Logger.debug("MyFmFragment", "initViewPager", channelId, pageType);
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());

        if (showTopNews) {
            // The top-news tab takes the selectedTrackId argument as its id.
            pagerAdapter.addChannel(1, channelId, "听头条");
        }
        for (ChannelItem item : tracks) {
            pagerAdapter.addChannel(2, item.getChannelId(), item.getChannelName());
        }
        bindingView.viewPager.setAdapter(pagerAdapter);
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);

        // In auto mode, player state 21 opens tab 0 and state 20 opens the playing channel's tab
        // if it is listed; other states keep the default tab. PAGE_TYPE_TOP_NEWS always opens tab
        // 0.
        if (pageType == PAGE_TYPE_AUTO) {
            final LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance();
            final byte playState = audioPlayer.getPlayState();
            if (playState == 21) {
                bindingView.viewPager.setCurrentItem(0);
            } else if (playState == 20) {
                // The index counts only channels, so the top-news offset is added to get the pager
                // position.
                int index = indexOfTrack(tracks, getCurrentTrackId());
                if (index >= 0) {
                    bindingView.viewPager.setCurrentItem(index + getTopNewsOffset());
                }
            }
        } else if (pageType == PAGE_TYPE_TOP_NEWS) {
            bindingView.viewPager.setCurrentItem(0);
        }
    }

    public String getCurrentTrackId() {
        // A key with exactly one "___" separator yields the part after it, so "x___42" gives "42".
        // Any other shape, including keys with two separators, is returned unchanged.
        String key = LocalAudioPlayer.getInstance().getCurrentTrackKey();
        if (key != null) {
            String[] parts = key.split("___");
            if (parts.length == 2) {
                key = parts[1];
            }
        }
        return key;
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are released before super tears the view down.
        subscription.destroySubscription();
        super.onDestroyView();
    }

    public ChannelPresenter getChannelPresenter() {
        // One presenter is shared by every channel page that asks for it.
        if (channelPresenter == null) {
            channelPresenter = new ChannelPresenter(subscription);
        }
        return channelPresenter;
    }
}
