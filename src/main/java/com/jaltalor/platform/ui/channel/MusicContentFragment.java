/*
 * Builds the music content page: a skinnable title bar with back, avatar, search, voice and
 * play-entrance controls above a ViewPager holding one ChannelFragment per channel, with a tab
 * header when there are several. onCreateView reads the page config, styles the status bar and
 * inflates the title bar; onActivityCreated then builds the pages, wires the title-bar clicks and
 * event-bus subscriptions, and loads the avatar. The selected channel decides both the starting
 * page and which title-bar controls show. Its fragment, held in currentFragment, receives the
 * search, voice and login events. The play-entrance icon follows the local audio player through a
 * listener registered for the view's lifetime.
 */
package com.jaltalor.platform.ui.channel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.CropCircleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.player.PlaylistObserver;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentContentMusicBinding;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.search.SearchTracker;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.TitledFragmentPagerAdapter;
import com.jaltalor.platform.ui.skin.SkinResolver;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.tab.PagerTabLayout;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.user.UserRepositoryImpl;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionDeniedException;
import com.jaltalor.platform.permission.Permissions;
import com.jaltalor.platform.util.player.AnimationPlayerListener;
import com.jaltalor.rxcore.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐内容页：顶部标题栏，多个频道时显示标签栏并分页展示
 */
public class MusicContentFragment extends BaseBindingFragment<JaltalorFragmentContentMusicBinding> {

    /**
     * Static, so it is shared by every instance in the process: PlaylistObserver.refresh runs for
     * the first page that reaches initPlayer and is skipped for all later ones.
     */
    private static boolean playerInited;
    /**
     * Filled by buildPages from the "channelData" argument.
     */
    private ArrayList<ChannelBean> channels;
    /**
     * Drives the play-entrance animation from player events; it is registered in onCreateView
     * after the title bar exists and removed in onDestroyView.
     */
    private PlayerListener playerListener = new AnimationPlayerListener(new AnimationPlayerListener.AnimationCallback() {
        @Override
        public void onAnimationStart() {
            // Checking visibility and the drawable type leaves a hidden entrance or a static icon
            // untouched; the stop callback below applies the same rule.
            if (titleBar.playEntrance.getVisibility() == View.VISIBLE) {
                Drawable drawable = titleBar.playEntrance.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }

        @Override
        public void onAnimationStop() {
            if (titleBar.playEntrance.getVisibility() == View.VISIBLE) {
                Drawable drawable = titleBar.playEntrance.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        }
    });
    /**
     * Recreated on every setupPager call.
     */
    protected TitledFragmentPagerAdapter pagerAdapter;
    /**
     * Fragment of the selected channel, set in buildPages. It stays null when there are no
     * channels, and the search, voice and login events are then dropped.
     */
    protected ChannelFragment currentFragment;
    /**
     * Index of the first channel flagged as selected, or 0; used as the pager's starting page.
     */
    private int selectedIndex;
    /**
     * Read from the arguments in onCreateView, before addTitleView and buildPages use it. When it
     * is null, the back button, play entrance, status bar display and light-color check are all
     * off.
     */
    private JaltalorMusicFragment.PageConfig pageConfig;

    /**
     * Created in onCreateView. updateTitleState returns early while it is null, and
     * onActivityCreated dereferences it directly.
     */
    private TitleBar titleBar;
    /**
     * Kept so addTabHead can remove the previous header before adding a new one.
     */
    private View tabHeadView;

    /**
     * Returns the first selected index. For example, flags false, true, true give 1, and a list
     * with no flag set, or an empty one, gives 0.
     */
    private int findSelectedIndex(ArrayList<ChannelBean> channels) {
        int selectedIndex = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isSelected()) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    public MusicContentFragment() {
    }

    /**
     * Both values travel as Serializable arguments, so the channel beans must serialize when the
     * bundle is saved.
     */
    public static MusicContentFragment newInstance(ArrayList<ChannelBean> channels, JaltalorMusicFragment.PageConfig pageConfig) {
        MusicContentFragment fragment = new MusicContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("channelData", channels);
        args.putSerializable("pageConfig", pageConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_content_music;
    }

    /**
     * Removing the old header first keeps a repeated call from stacking two tab bars.
     */
    private void addTabHead() {
        if (null != tabHeadView) {
            bindingView.headerLayout.removeView(tabHeadView);
        }
        // Inflated with a null parent, so the explicit MATCH_PARENT/WRAP_CONTENT params below are
        // what size it inside headerLayout.
        tabHeadView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_main_page_head_tab, null);
        PagerTabLayout tabLayout = tabHeadView.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(bindingView.viewPager);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bindingView.headerLayout.addView(tabHeadView, lParams);
    }



    /**
     * Listens on two bus channels, 1 and 4. On channel 1, only message codes 1 and 4 reload the
     * avatar, while any message on channel 4 does.
     */
    private void initRxBus() {
        addSubscription(RxEventBus.getInstance().toObservable(1, RxEventMessage.class).subscribe(new Action1<RxEventMessage>() {
            @Override
            public void call(RxEventMessage rxEventMessage) {
                Logger.log("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxEventMessage.getCode());
                int code = rxEventMessage.getCode();
                if (code == 1 || code == 4) {
                    loadHeadImage();
                }
            }
        }));
        addSubscription(RxEventBus.getInstance().toObservable(4, RxEventMessage.class).subscribe(new Action1<RxEventMessage>() {
            @Override
            public void call(RxEventMessage rxEventMessage) {
                Logger.log("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxEventMessage.getCode());
                loadHeadImage();
            }
        }));

    }

    /**
     * Returns with a toast when the voice implementation is not available. A missing storage or
     * record-audio permission surfaces as PermissionDeniedException before the listener is set or
     * the activity launched, and the voice button's handler turns it into a permission dialog.
     */
    private void startVoiceSearch() throws PermissionDeniedException {
        if (!XiaoyaOS.ImplLoader.isAvailable()) {
            ToastUtils.showToastText("啊哦~设备不兼容！");
            return;
        }
        Permissions.requirePermissions(getActivity(), new Permission[]{Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO});
        XiaoyaOS.ImplLoader.instance.setVoiceListener(new XiaoyaOS.TokenUpdatingVoiceListener() {
            @Override
            public void onResult(String s, boolean b) {
                Logger.logDetailed("ContentFragment", "onResult()", s, b, getActivity());
                // The callback can arrive after the page is gone, so the result is forwarded only
                // when the text is non-null, the flag is true, and both view and activity are
                // still present. It goes to currentFragment as event 2561 carrying the text, the
                // same code the search box sends with no text.
                if (s != null && b && null != bindingView && null != getActivity()) {
                    if (currentFragment != null) {
                        currentFragment.dispatchEvent(new ActionEvent(2561, s, null));
                    }
                }
            }
        });
        // The hot words cached by SearchTracker are handed to the voice activity.
        XiaoyaOS.ImplLoader.instance.startOSActivity(getActivity(), SearchTracker.getHotWords());
    }

    /**
     * Picks the avatar in order: the baby image when isIndustry16 is on and baby info exists, then
     * the profile avatar, then the disabled head icon. Both network loads crop to a circle and use
     * the same default image as placeholder and error.
     */
    private void loadHeadImage() {
        if (TemporaryProperties.getInstance(getContext()).isIndustry16()) {
            BabyInfo info = SessionManager.getInstance().getBabyInfo();
            if (null != info) {
                ImageLoader.with(getContext())
                        .load(info.getBabyImgUrl())
                        .bitmapTransform(new CropCircleTransformation())
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)//默认图标
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(titleBar.userLogo);
                return;
            }
        }

        UserProfile profile = SessionManager.getInstance().getProfile();
        if (null != profile) {
            ImageLoader.with(getContext())
                    .load(profile.getAvatarUrl())
                    .bitmapTransform(new CropCircleTransformation())
                    .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)//默认图标
                    .error(R.mipmap.jaltalor_bg_default_load_head_a)
                    .into(titleBar.userLogo);
            return;
        }

        // Reached only when there is no usable baby info and no profile.
        titleBar.userLogo.setImageResource(R.mipmap.jaltalor_logo_content_music_head_disable);
    }

    private void initPlayer() {
        if (playerInited) {
            return;
        }
        playerInited = true;
        PlaylistObserver.refresh();
    }

    /**
     * Pages from buildPages are added in order; a null result leaves the adapter empty.
     */
    protected void setupPager() {
        pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager());
        List<PagerEntry> pagerEntries = buildPages();
        if (pagerEntries != null) {
            for (PagerEntry entry : pagerEntries) {
                pagerAdapter.addFragment(entry.fragment, entry.title);
            }
        }
        bindingView.viewPager.setAdapter(pagerAdapter);
        // With one page or none, the pager stays on item 0, gets no tab header and keeps scrolling
        // off. With two or more, it opens on selectedIndex, keeps two pages alive on each side and
        // shows tabs; for example, three channels with the second selected open on page 1.
        if (pagerAdapter.getCount() > 1) {
            bindingView.viewPager.setCurrentItem(selectedIndex);
            bindingView.viewPager.setOffscreenPageLimit(2);
            addTabHead();
            bindingView.viewPager.setScrollEnable(true);
        }
    }

    /**
     * 根据所选频道的显示模式更新标题栏
     *
     * @param modeSet 显示模式
     */
    public void updateTitleState(TemporaryProperties.ShowModeSet modeSet, ChannelBean channelData) {
        // Covers calls made before onCreateView has built the title bar.
        if (titleBar == null) {
            return;
        }
        titleBar.titleText.setText("星河专区");

        // 用户头像
        titleBar.userLogo.setEnabled(modeSet.hasMode1());
        // The avatar is shown and clickable only when mode 1 is set, and even then it is hidden
        // once the repository reports an account. The cast requires the held repository to be a
        // UserRepositoryImpl.
        titleBar.userLogo.setVisibility(modeSet.hasMode1() ? View.VISIBLE : View.GONE);
        if (titleBar.userLogo.isEnabled()) {
            if (((UserRepositoryImpl) UserRepository.RepositoryHolder.getInstance()).getAccount() != null) {
                titleBar.userLogo.setVisibility(View.GONE);
            }
        }
        // 搜索
        if (modeSet.hasMode2()) {
            // With mode 2 the search box takes the title's place; without it, the title text
            // shows. The voice button follows mode 14 alone.
            titleBar.searchLayout.setVisibility(View.VISIBLE);
            titleBar.titleText.setVisibility(View.GONE);
        } else {
            titleBar.searchLayout.setVisibility(View.GONE);
            titleBar.titleText.setVisibility(View.VISIBLE);
        }
        // 语音
        titleBar.voiceButton.setVisibility(
                modeSet.hasMode14() ? View.VISIBLE : View.GONE);

    }

    /**
     * 添加标题栏
     *
     * @param isLight true 使用灰色样式 false 使用白色样式
     */
    public void addTitleView(boolean isLight) {
        // Appended to headerLayout from onCreateView, before addTabHead runs in onActivityCreated,
        // so the title row sits above the tabs.
        titleBar = new TitleBar(isLight);
        bindingView.headerLayout.addView(titleBar.getRootView());

        boolean showBack = false;
        if (pageConfig != null) {
            showBack = pageConfig.isShowBackBtn();
        }

        titleBar.backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // Each hidden control is swapped for a placeholder view, so the row keeps its spacing
        // whether or not the back button or the play entrance shows.
        titleBar.paddingView.setVisibility(showBack ? View.GONE : View.VISIBLE);

        boolean showPlayEntrance = false;
        if (pageConfig != null) {
            showPlayEntrance = pageConfig.isShowPlayEntrance();
        }
        // 不显示播放入口时右侧显示占位
        showPlayEntrance = CommonTitleView.playEntranceEnabled && showPlayEntrance;
        // Showing the play entrance needs both the global CommonTitleView.playEntranceEnabled flag
        // and the page config; a null config hides it.
        titleBar.playEntrance.setVisibility(showPlayEntrance ? View.VISIBLE : View.GONE);
        titleBar.rightPadding.setVisibility(showPlayEntrance ? View.GONE : View.VISIBLE);
    }

    /**
     * 根据色值判断是否为浅色
     *
     * @param color 色值
     * @return boolean
     */
    public boolean isLightColor(int color) {
        // Light means every channel is at least 128. For example, 0xFF808080 (128, 128, 128)
        // counts as light, while 0xFFFF7F00 fails on green 127; alpha is ignored.
        return Color.red(color) >= 128
                && Color.green(color) >= 128
                && Color.blue(color) >= 128;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    protected List<PagerEntry> buildPages() {
        // Stores the list in channels. When DisplayUtils.isEmpty reports it empty, null is
        // returned, leaving currentFragment null and the title bar unchanged.
        channels = (ArrayList<ChannelBean>) getArguments().getSerializable("channelData");
        if (DisplayUtils.isEmpty(channels)) {
            return null;
        }

        List<PagerEntry> pagerEntries = new ArrayList<>();
        selectedIndex = findSelectedIndex(channels);
        // The selected channel's mode set drives updateTitleState once all pages are built, so the
        // title controls match the starting page.
        ChannelBean selectedChannel = channels.get(selectedIndex);
        for (int i = 0; i < channels.size(); i++) {
            ChannelBean channel = channels.get(i);
            // Creates one ChannelFragment per channel in list order, each given its index and
            // whether it is the selected one; the selected fragment becomes currentFragment.
            boolean isSelected = i == selectedIndex;
            ChannelFragment channelFragment = ChannelFragment.newInstance(channel, pageConfig, isSelected, false, i);
            pagerEntries.add(new PagerEntry(channelFragment, channel.getTitle()));
            if (isSelected) {
                currentFragment = channelFragment;
            }
        }
        // 设置标题栏状态
        updateTitleState(new TemporaryProperties.ShowModeSet(selectedChannel.getModeSet()), selectedChannel);
        return pagerEntries;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the back button whenever the host is a JaltalorActivity whose helper asks for a
        // page back key, regardless of the page config.
        if (getActivity() instanceof JaltalorActivity && ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().showPageBackKey()) {
            titleBar.backButton.setVisibility(View.VISIBLE);
            titleBar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        // Must run after onCreateView has built titleBar, because buildPages updates it. It also
        // sets currentFragment, which the handlers below read at click time.
        setupPager();

        titleBar.playEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceReporter.reportButtonClick(TraceButton.HOME_BTN_PLAY_ENTER, null);
                FragmentNavigator.openPlayer(getActivity(), true);
            }
        });
        titleBar.searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceReporter.reportButtonClick(TraceButton.HOME_BTN_SEARCH, "pageTop");
                // Sends event 2561 with no text.
                if (currentFragment != null) {
                    currentFragment.dispatchEvent(new ActionEvent(2561, null, null));
                }
            }
        });
        titleBar.voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceReporter.reportButtonClick(TraceButton.HOME_BTN_OS, "searchBox");
                // The exception carries the missing permissions, and the dialog is built from
                // them.
                try {
                    startVoiceSearch();
                } catch (PermissionDeniedException e) {
                    Permissions.showPermissionDialog(getActivity(), e.getPermissions());
                }
            }
        });
        titleBar.userLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceReporter.reportButtonClick(TraceButton.HOME_BTN_USER_HEAD, "pageTop");

                // A failed login opens the login dialog; a successful one sends event 3073 to the
                // selected channel fragment.
                LoginHelper.login(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        FragmentNavigator.createLoginDialog(getActivity()).show();
                    }

                    @Override
                    public void onLoginSuccess(String account) {
                        if (currentFragment != null) {
                            currentFragment.dispatchEvent(new ActionEvent(3073, null, null));
                        }
                    }
                });
            }
        });
        // Back presses go through the activity's onBackPressed, so the activity's own back
        // handling decides what closes.
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Subscriptions and the first avatar load come last, once the title bar and pages exist.
        initRxBus();
        loadHeadImage();
        initPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView prepares bindingView, which every step below uses.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
        }
        // 根据导航背景色是否为浅色来选择状态栏字体颜色
        boolean isLightColor = pageConfig != null && isLightColor(SkinResolver.getColor(2001));

        // The status bar always takes skin color 2001, and its contrast mode follows the light
        // check. Whether it shows at all depends on isShowStateBar, which counts as off when the
        // config is null.
        bindingView.statusBar.setStatus(StatusBarCompat.getInstance().getStatusFontIcon());
        bindingView.statusBar.setContrastMode(isLightColor);
        // 设置状态栏的背景色
        bindingView.statusBar.setStatusBarColor(SkinResolver.getColor(2001));
        // 设置状态栏是否显示
        bindingView.statusBar.setEnableShow(pageConfig != null && pageConfig.isShowStateBar());

        // A light navigation color selects the gray title layout.
        addTitleView(isLightColor);
        // Paired with removeListener in onDestroyView. If a track is already playing, onTrackStart
        // is replayed so the entrance reflects the current state at once.
        LocalAudioPlayer.getInstance(getContext()).addListener(playerListener);
        if (LocalAudioPlayer.getInstance(getContext()).isPlaying()) {
            playerListener.onTrackStart();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is torn down, mirroring the registration in onCreateView.
        LocalAudioPlayer.getInstance(getContext()).removeListener(playerListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page hide and show for HOME_PAGE are reported on pause and resume.
        TraceReporter.reportPageHide(PageLayout.HOME_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceReporter.reportPageShow(PageLayout.HOME_PAGE);
    }

    /**
     * 标题栏
     */
    private class TitleBar {
        /**
         * Views of the inflated title row, each looked up once in the constructor.
         */
        final View rootView;
        ImageView backButton;
        View paddingView;
        ImageView userLogo;
        TextView searchText;
        ImageView voiceButton;
        ViewGroup searchLayout;
        TextView titleText;
        ImageView playEntrance;
        View rightPadding;

        public TitleBar(boolean isLightColor) {
            // A light color picks the gray layout; otherwise the white one is used.
            rootView = LayoutInflater.from(MusicContentFragment.this.getContext()).inflate(isLightColor ? R.layout.jaltalor_title_content_music_gray : R.layout.jaltalor_title_content_music_white, null);
            backButton = rootView.findViewById(R.id.iv_main_back);
            paddingView = rootView.findViewById(R.id.view_padding_placeholder);
            userLogo = rootView.findViewById(R.id.iv_main_user_logo);
            searchText = rootView.findViewById(R.id.tv_search);
            voiceButton = rootView.findViewById(R.id.iv_voice);
            searchLayout = rootView.findViewById(R.id.layout_search);
            titleText = rootView.findViewById(R.id.tv_title);
            playEntrance = rootView.findViewById(R.id.iv_play_entrance);
            rightPadding = rootView.findViewById(R.id.view_padding_placeholder_right);

            // 搜索文字颜色
            int searcgTextColor = SkinResolver.getColor(4001);
            // A non-zero skin color 4001 tints the search text, its left icon and the voice icon
            // alike; 0 keeps the layout's own colors.
            if (searcgTextColor != 0) {
                searchText.setTextColor(searcgTextColor);
                // Index 0 of getCompoundDrawables is the left drawable.
                Drawable searchIcon = searchText.getCompoundDrawables()[0];
                searchIcon.setColorFilter(searcgTextColor, PorterDuff.Mode.SRC_ATOP);// TextView 头部的搜索图标
                searchText.setCompoundDrawables(searchIcon, null, null, null);
                voiceButton.setColorFilter(searcgTextColor);
            }

            // 搜索框背景色
            int searcgBgColor = SkinResolver.getColor(4002);
            if (searcgBgColor != 0) {
                GradientDrawable bgDrawable = new GradientDrawable();
                // A 300dp radius exceeds half of any ordinary search-box height, so the ends round
                // fully. setBackground exists only from API 16, hence the older call below that
                // level.
                bgDrawable.setCornerRadius(DisplayUtils.dpToPx(300.0F));
                bgDrawable.setColor(searcgBgColor);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    searchLayout.setBackgroundDrawable(bgDrawable);
                } else {
                    searchLayout.setBackground(bgDrawable);
                }
            }
        }

        public View getRootView() {
            return rootView;
        }
    }

    /**
     * Pairs a page fragment with the tab title that setupPager hands to the adapter.
     */
    public class PagerEntry {
        public Fragment fragment;

        public String title;

        public PagerEntry(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
