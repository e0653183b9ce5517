/*
 * Renders a channel page on top of BaseChannelFragment and turns each item click into playback,
 * navigation, a login-gated screen or a baby-profile action. onItemClick first records the click
 * through ChannelRecordManager and TraceReporter, then branches on the event's numeric type: in
 * data-SDK mode some types go straight to AlbumFragmentFactory, and the rest go to a
 * ChannelActions implementation. onActivityCreated chooses that implementation, so it must run
 * before any click is handled. FragmentChannelActions shows fragments through FragmentNavigator,
 * while ActivityChannelActions sends a JumpParams to JumpProxyActivity. ensureBabyCreated creates
 * the session's baby profile on demand behind the shared babyCreating flag, and
 * refreshBabyHeadView rebuilds the header rows after bus events, profile results and age edits.
 */
package com.jaltalor.platform.ui.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.jaltalor.platform.R;
import com.jaltalor.platform.biz.account.BabyCreateCallback;
import com.jaltalor.platform.biz.account.BabyCreateTask;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.browse.AudioLoadCallback;
import com.jaltalor.platform.browse.AudioLoader;
import com.jaltalor.platform.search.SearchTracker;
import com.jaltalor.platform.common.cache.BabyCreateParams;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.DynamicModule;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.sdk.impl.PlatformCallbacks;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.activity.BabyProfileActivity;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.UserProfileActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.album.AlbumCategoryFragment;
import com.jaltalor.platform.ui.album.AlbumClassifyFragment;
import com.jaltalor.platform.ui.album.PlaylistFragment;
import com.jaltalor.platform.ui.album2.AlbumFragment;
import com.jaltalor.platform.ui.channel.album.user.CardListFragment;
import com.jaltalor.platform.ui.listen.ListenListDetailFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.subject.AllCategoryFragment;
import com.jaltalor.platform.ui.subject.AllSubjectCategoryFragment;
import com.jaltalor.platform.ui.subject.SubjectAlbumDetailFragment;
import com.jaltalor.platform.ui.subject.SubjectLoadingFragment;
import com.jaltalor.platform.ui.subject.SubjectTrackDetailFragment;
import com.jaltalor.platform.ui.vip.VipBuyFragment;
import com.jaltalor.platform.ui.widget.dialog.NameInputDialog;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ChannelRecordManager;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.jaltalor.platform.image.source.CoverImageSource;
import com.jaltalor.platform.util.item.ItemDataWithFlag;
import com.jaltalor.platform.util.item.ItemDataWithTitle;
import com.jaltalor.platform.util.item.ItemDataWithType;
import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionDeniedException;
import com.jaltalor.platform.permission.PermissionRationaleDialog;
import com.jaltalor.platform.permission.Permissions;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Uses bindingView, adapter, headerFactory, channelInfo, pageSource, refreshFmViews,
 * refreshBannerViews and addSubscription, none of which are declared in this class, so they come
 * from BaseChannelFragment.
 */
public class ChannelFragment extends BaseChannelFragment {

    /**
     * Null until onActivityCreated assigns it; onItemClick and the voice-search listener call it
     * without a null check.
     */
    private ChannelActions clickActions;
    /**
     * Per-activity navigator, also set in onActivityCreated. It supplies the container id passed
     * to AlbumFragmentFactory and the openLogin fallback used by every login-gated click.
     */
    private FragmentNavigator fragmentRouter;

    /**
     * pageConfig is read back by launchHeadClick; a null pageConfig there means no host head-click
     * handler. ChannelBean and PageConfig must be Serializable for putSerializable to accept them.
     */
    public static ChannelFragment newInstance(ChannelBean extraData, JaltalorMusicFragment.PageConfig pageConfig, boolean isMainChannel, boolean isListMode, int pageIndex) {
        Bundle args = new Bundle();
        args.putSerializable("extraData", extraData);
        args.putSerializable("pageConfig", pageConfig);
        args.putBoolean("isMainChannel", isMainChannel);
        args.putBoolean("isListMode", isListMode);
        args.putInt("pageIndex", pageIndex);
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only module types 1 to 11 report a clickButton event with the module title. Types 12 and 13
     * report a button click instead and return early. Unknown types are only logged.
     */
    private void reportChannelClick(DynamicModule module) {
        TraceButton traceButton;
        switch (module.getType()) {
            case 1:
                traceButton = TraceButton.HOME_MODULE_BANNER;
                break;
            case 2:
                traceButton = TraceButton.HOME_MODULE_NAV;
                break;
            case 3:
                traceButton = TraceButton.HOME_MODULE_CARD;
                break;
            case 4:
                traceButton = TraceButton.HOME_MODULE_RECOMMEND;
                break;
            case 5:
                traceButton = TraceButton.HOME_MODULE_MY_FM;
                break;
            case 6:
                traceButton = TraceButton.HOME_MODULE_USER_SUBSCRIBE;
                break;
            case 7:
                traceButton = TraceButton.HOME_MODULE_USER_BOUGHT;
                break;
            case 8:
                traceButton = TraceButton.HOME_MODULE_USER_HISTORY;
                break;
            case 9:
                traceButton = TraceButton.HOME_MODULE_GUESS_LIKE;
                break;
            case 10:
                traceButton = TraceButton.HOME_MODULE_ALL_CATEGORY;
                break;
            case 11:
                traceButton = TraceButton.HOME_MODULE_MORE;
                break;
            case 12:
                TraceReporter.reportButtonClick(TraceButton.HOME_BTN_SEARCH, "channelItem");
                return;
            case 13:
                TraceReporter.reportButtonClick(TraceButton.HOME_BTN_OS, "channelItem");
                return;
            default:
                Logger.warn("ChannelFragment", "collectClickEvent() default " + module);
                return;
        }
        TraceReporter.reportClickButton(traceButton, module.getTitle());
    }

    /**
     * Only modules that implement DynamicModule.ActionParams get the page source set and are then
     * recorded and traced. The source is set before recording so that the recorded module carries
     * it. Any other module, including null, is only logged as an error and produces no trace.
     */
    private void collectItemClick(ActionEvent actionEvent, String pageSource) {
        DynamicModule module = actionEvent.getModule();
        if (module instanceof DynamicModule.ActionParams) {
            ((DynamicModule.ActionParams) module).setSource(pageSource);
            ChannelRecordManager.getInstance(getContext()).collectClickEvent(module);
            reportChannelClick(module);
            return;
        }
        Logger.error("ChannelFragment", "collectClickEvent", module);
    }

    /**
     * Returns true only when the session already holds a baby, so the caller may act at once. With
     * no credential it returns false and does nothing. Otherwise it starts one BabyCreateTask and
     * returns false, and the caller's work runs later from createSuccess. A call made while
     * babyCreating is true returns false and drops its Runnable. Example: a logged-in user with no
     * baby taps the profile head twice quickly; the first tap starts creation, the second is
     * dropped, and openProfile runs once, after success.
     */
    private boolean ensureBabyCreated(Runnable createSuccess) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.getCredential() == null) {
            return false;
        }
        if (sessionManager.getBabyInfo() != null) {
            return true;
        }
        if (babyCreating) {
            return false;
        }


        // Set before the task starts so that a repeated click sees the guard. Both callbacks clear
        // it: failure after showing the toast, success after createSuccess has run.
        babyCreating = true;
        BabyCreateParams babyParams = new BabyCreateParams();
        // Fixed default profile values. The birthday is today's date in yyyy-MM-dd form, using the
        // device's default time zone.
        babyParams.name = "宝贝";
        babyParams.sex = 1;
        babyParams.type = 1;
        babyParams.birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new BabyCreateTask(this, new BabyCreateCallback() {

            @Override
            public void onCreateFailed() {
                ToastUtils.showToastText("糟糕，宝宝信息创建失败！");
                babyCreating = false;
            }

            @Override
            public void onCreateSuccess(BabyInfo babyInfo) {
                // createSuccess runs while babyCreating is still true. A nested ensureBabyCreated
                // call made inside it returns true only if SessionManager already holds a baby.
                createSuccess.run();
                babyCreating = false;
            }
        }).start(babyParams);

        return false;
    }

    /**
     * Only the allSubjectCategory action does anything; any other string, including null, is
     * ignored. The category id comes from the industry id in TemporaryProperties, not from the
     * event.
     */
    private void onCategoryAction(String action) {
        if ("allSubjectCategory".equals(action)) {
            clickActions.openCategoryPage(TemporaryProperties.getInstance(getContext()).getIndustryId());
        }
    }

    /**
     * The dialog is seeded with the given age. Its override stores the chosen age on the session's
     * baby and redraws the header.
     */
    private void showAgeDialog(final String age) {
        new NameInputDialog(getContext(), age) {

            // With a null baby nothing is stored, but the header is still refreshed. The updated
            // object is written back through setBabyInfo.
            private void saveAgeTag(String age, BabyInfo babyInfo) {
                if (babyInfo != null) {
                    babyInfo.setAgeTag(age);
                    SessionManager.getInstance().setBabyInfo(babyInfo);
                }
                refreshBabyHeadView();
            }

            @Override
            protected void onAgeSelected(final String age) {
                // When no baby exists yet, the age is saved only after creation succeeds. If a
                // creation is already running, or there is no credential, the chosen age is
                // dropped.
                BabyInfo babyInfo = SessionManager.getInstance().getBabyInfo();
                if (babyInfo != null){
                    saveAgeTag(age,babyInfo);
                }else {
                    ensureBabyCreated(new Runnable() {
                        @Override
                        public void run() {
                            // The baby is read again from SessionManager rather than taken from
                            // the creation callback; if the session still has none, saveAgeTag
                            // only refreshes the header.
                            BabyInfo babyInfo = SessionManager.getInstance().getBabyInfo();
                            saveAgeTag(age,babyInfo);
                        }
                    });
                }
            }
        }.show();
    }


    /**
     * Loads audio for the target asynchronously. On success the whole list replaces the local
     * player's playlist, playback starts at index 0 and the player screen opens. On failure a
     * toast is shown and the current playlist is left as it was.
     */
    private void playList(String target) {
        new AudioLoader(this, new AudioLoadCallback() {

            @Override
            public void onLoadFailed() {
                ToastUtils.showToastText("音频加载失败");
            }

            @Override
            public void onLoadSucceeded(List<Playable> playables) {
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                player.setPlaylist(playables, new PlayerExtra(null, "", (byte) 8));
                player.playAt(0);
                FragmentNavigator.openPlayer(getActivity());
            }
        }).loadAudio(target);
    }

    @Override
    public void onItemClick(ActionEvent actionEvent) {
        // Every click is recorded before dispatch, including types that end up doing nothing, such
        // as 2817 with an empty target or 3588 with a malformed one.
        collectItemClick(actionEvent, pageSource.getSource());
        // Every branch returns. Types that depend on isDataSdkMode read it again on each click.
        switch (actionEvent.getType()) {
            case 1:
                // Type 1 plays the target's audio directly instead of opening a page for it.
                playList(actionEvent.getTarget());
                return;
            case 257:
                // A paid album passes the title to the factory or opens the playlist page. A free
                // album uses the playable route. Both go through the factory when isDataSdkMode() is
                // true.
                if (actionEvent.getExtra() instanceof ItemDataWithFlag && ((ItemDataWithFlag) actionEvent.getExtra()).isPaid()) {
                    if (isDataSdkMode()) {
                        AlbumFragmentFactory.getInstance().createFragment(this.fragmentRouter.getContainerId(), actionEvent.getTarget(), null, actionEvent.getTitle());
                        return;
                    } else {
                        this.clickActions.openPlayList(actionEvent);
                        return;
                    }
                } else if (isDataSdkMode()) {
                    AlbumFragmentFactory.getInstance().createFragment(this.fragmentRouter.getContainerId(), actionEvent.getTarget(), null);
                    return;
                } else {
                    this.clickActions.openPlayable(actionEvent);
                    return;
                }
            // Types 23, 8961 and 8962 share one route: in data-SDK mode the factory receives the
            // title, and otherwise openPlayList is used.
            case 23:
            case 8961:
            case 8962:
                if (isDataSdkMode()) {
                    AlbumFragmentFactory.getInstance().createFragment(this.fragmentRouter.getContainerId(), actionEvent.getTarget(), null, actionEvent.getTitle());
                    return;
                } else {
                    this.clickActions.openPlayList(actionEvent);
                    return;
                }
            case 18:
                onCategoryAction(actionEvent.getTarget());
                return;
            case 3073:
                // With isIndustry16 set, the profile needs a baby. If one exists, openProfile runs
                // now. Otherwise it runs from the creation callback, or not at all when there is
                // no credential or a creation is already running.
                if (TemporaryProperties.getInstance(getContext()).isIndustry16()) {
                    if (ensureBabyCreated(new Runnable() {
                        @Override
                        public void run() {
                            openProfile();
                        }
                    })) {
                        openProfile();
                    }

                    return;
                } else if (launchHeadClick()) {
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    intent.putExtra("supportVipShow", TemporaryProperties.getInstance(AppContext.get()).isAuthVipFree());
                    startActivity(intent);
                    return;
                }
            case 3329:
                // The trace is reported before login, so it is sent even when login fails.
                TraceReporter.reportClickButton(TraceButton.HOME_MODULE_EDIT_AGE, null);
                // The failure callback opens the login page through fragmentRouter. The dialog
                // appears only from the success callback.
                LoginHelper.login(new LoginHelper.LoginCallback() {

                    @Override
                    public void onLoginFailure() {
                        fragmentRouter.openLogin();
                    }

                    @Override
                    public void onLoginSuccess(String nickName) {
                        // The current target is passed as the starting age in the dialog.
                        showAgeDialog(actionEvent.getTarget());
                    }
                });
                return;
            // Types 14, 2562, 9, 12 and 26 hand the event to ChannelActions with no mode check.
            case 14:
                this.clickActions.openSpecialColumn(actionEvent);
                return;
            case 2562:
                this.clickActions.openNavPage(actionEvent);
                return;
            case 9:
                this.clickActions.openBannerDetail(actionEvent);
                return;
            case 12:
                this.clickActions.openCategoryList(actionEvent);
                return;
            case 4:
                // The album factory is used only in data-SDK mode and the extra is an
                // ItemDataWithType with sub-type 0. Every other case opens the recommend album
                // route.
                if (!isDataSdkMode() || !(actionEvent.getExtra() instanceof ItemDataWithType) || ((ItemDataWithType) actionEvent.getExtra()).getSubType() != 0) {
                    this.clickActions.openRecommendAlbum(actionEvent);
                    return;
                } else {
                    AlbumFragmentFactory.getInstance().createFragment(this.fragmentRouter.getContainerId(), actionEvent.getTarget(), actionEvent.getTitle(), false);
                    return;
                }
            case 26:
                this.clickActions.openCardList(actionEvent);
                return;
            case 27:
                // When the extra is an ItemDataWithTitle, its title replaces the event's title
                // before routing; otherwise the existing title is kept.
                if (actionEvent.getExtra() instanceof ItemDataWithTitle) {
                    actionEvent.setTitle(((ItemDataWithTitle) actionEvent.getExtra()).getTitle());
                }
                this.clickActions.openAlbumCollection(actionEvent);
                return;
            case 28:
                // Same title override as type 27, applied before either route reads the title.
                if (actionEvent.getExtra() instanceof ItemDataWithTitle) {
                    actionEvent.setTitle(((ItemDataWithTitle) actionEvent.getExtra()).getTitle());
                }
                if (isDataSdkMode()) {
                    // openPage takes the activity rather than a container id, unlike the other
                    // factory calls in this method.
                    AlbumFragmentFactory.getInstance().openPage(getActivity(), actionEvent.getTarget(), actionEvent.getTitle());
                } else {
                    this.clickActions.openPurchasedAlbum(actionEvent);
                }
                return;
            case 3585:
                // In data-SDK mode this makes the same four-argument factory call that
                // FragmentChannelActions.openBoughtList makes, but it does not show the result
                // through fragmentRouter.
                if (isDataSdkMode()) {
                    AlbumFragmentFactory.getInstance().createFragment(this.fragmentRouter.getContainerId(), actionEvent.getTarget(), actionEvent.getTitle(), false);
                    return;
                } else {
                    this.clickActions.openBoughtList(actionEvent);
                    return;
                }
            // History and guess-like lists always go through ChannelActions, even in data-SDK
            // mode.
            case 3586:
                this.clickActions.openHistoryList(actionEvent);
                return;
            case 3587:
                this.clickActions.openGuessLikeList(actionEvent);
                return;
            case 3588:
                // The target must split on three underscores into exactly two parts. For example,
                // "12___34" gives "12" and "34" for openSubjectDetail. A null target, one without
                // the separator, or "a___b___c" does nothing. "a___" also does nothing, because
                // split drops the trailing empty part and leaves one element.
                String str = actionEvent.getTarget();
                if (str != null) {
                    String[] targetParams = str.split("___");
                    if (targetParams.length == 2) {
                        this.clickActions.openSubjectDetail(targetParams[0], targetParams[1], actionEvent.getTitle());
                        return;
                    }
                    return;
                }
                return;
            // Types 3074 to 3077 use the same login-gated pattern and differ only in the
            // ChannelActions method run on success.
            case 3074:
                LoginHelper.login(new LoginHelper.LoginCallback() {

                    @Override
                    public void onLoginFailure() {
                        fragmentRouter.openLogin();
                    }

                    @Override
                    public void onLoginSuccess(String nickName) {
                        clickActions.openRecommendPage();
                    }
                });
                return;
            case 3075:
                LoginHelper.login(new LoginHelper.LoginCallback() {

                    @Override
                    public void onLoginFailure() {
                        fragmentRouter.openLogin();
                    }

                    @Override
                    public void onLoginSuccess(String nickName) {
                        clickActions.openHistory();
                    }
                });
                return;
            case 3076:
                LoginHelper.login(new LoginHelper.LoginCallback() {

                    @Override
                    public void onLoginFailure() {
                        fragmentRouter.openLogin();
                    }

                    @Override
                    public void onLoginSuccess(String nickName) {
                        clickActions.openMyFm();
                    }
                });
                return;
            case 3077:
                LoginHelper.login(new LoginHelper.LoginCallback() {

                    @Override
                    public void onLoginFailure() {
                        fragmentRouter.openLogin();
                    }

                    @Override
                    public void onLoginSuccess(String nickName) {
                        clickActions.openAllCategories();
                    }
                });
                return;
            case 2817:
                // Null or empty targets are ignored. Otherwise the target is passed to
                // WebViewActivity.loadUrl with an empty third argument.
                if (!TextUtils.isEmpty(actionEvent.getTarget())) {
                    WebViewActivity.loadUrl(getActivity(), actionEvent.getTarget(), "");
                    return;
                }
                return;
            case 3589:
                startVoiceSearch();
                return;
            case 2561:
                // The keyword is the event target. The category is the hot-word category id from
                // TemporaryProperties, the same source the voice-search result uses.
                this.clickActions.openSearchResult(TemporaryProperties.getInstance(getContext()).getHotWordCategoryId(), actionEvent.getTarget());
                return;
            default:
                Logger.warn("MainActivity", "onItemClick() Default " + actionEvent.getType());
                return;
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Dereferences bindingView.root, so the base class must have created bindingView before
        // this is called.
        return LoadingLayout.wrap(bindingView.root);
    }

    /**
     * Checks run in order. A host head-click handler wins first. Next, the VIP-free setting opens
     * UserProfileActivity with supportVipShow true. Only otherwise is BabyProfileActivity started
     * for a result with request code 1001, which onActivityResult matches in order to refresh the
     * header.
     */
    public void openProfile() {
        if (launchHeadClick()) {
            return;
        }
        if (TemporaryProperties.getInstance(AppContext.get()).isAuthVipFree()) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("supportVipShow", true);
            startActivity(intent);
            return;
        }
        startActivityForResult(new Intent(getActivity(), BabyProfileActivity.class), 1001);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both routing objects are built from getActivity(), so they exist only once the fragment
        // is attached to its host.
        fragmentRouter = FragmentNavigator.getInstance(getActivity());
        // Navigation stays inside this activity with fragments only when the host is an
        // JaltalorActivity that is not in full-screen child-page mode. Otherwise each target is
        // opened as a proxy activity.
        clickActions = getActivity() instanceof JaltalorActivity && !((JaltalorActivity) getActivity()).getJaltalorActivityHelper().isChildPageFullScreen() ? new FragmentChannelActions(fragmentRouter) : new ActivityChannelActions(getActivity());
        // Subscriptions are registered after clickActions is set. Their handlers only redraw the
        // header.
        subscribeEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the 1001 request started by openProfile refreshes the
        // header; other request codes and cancelled results are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Logger.info("ChannelFragment onActivityResult() REQUEST_CODE_BABY_PROFILE OK.");
            refreshBabyHeadView();
        }
    }

    /**
     * Adds nothing to the base view creation; the layout comes entirely from BaseChannelFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Navigation targets used by onItemClick and voice search. Each method has two
     * implementations: one shows a fragment in the current activity, and the other launches
     * JumpProxyActivity with a jump type code.
     */
    public interface ChannelActions {

        void openRecommendPage();

        void openCategoryPage(int i);

        void openPlayable(ActionEvent actionEvent);

        void openSubjectDetail(String target, String extra, String title);

        void openSearchResult(int categoryId, String keyword);

        void openHistory();

        void openSpecialColumn(ActionEvent actionEvent);

        void openMyFm();

        void openBoughtList(ActionEvent actionEvent);

        void openAllCategories();

        void openHistoryList(ActionEvent actionEvent);

        void openGuessLikeList(ActionEvent actionEvent);

        void openRecommendAlbum(ActionEvent actionEvent);

        void openCategoryList(ActionEvent actionEvent);

        void openBannerDetail(ActionEvent actionEvent);

        void openNavPage(ActionEvent actionEvent);

        void openPlayList(ActionEvent actionEvent);

        void openCardList(ActionEvent actionEvent);

        void openAlbumCollection(ActionEvent actionEvent);

        void openPurchasedAlbum(ActionEvent actionEvent);
    }

    /**
     * Shows each destination through the shared FragmentNavigator. Methods that need a container
     * id read it from the same navigator they show the fragment with.
     */
    public static class FragmentChannelActions implements ChannelActions {

        private FragmentNavigator fragmentRouter;

        public FragmentChannelActions(FragmentNavigator fm) {
            this.fragmentRouter = fm;
        }

        @Override
        public void openSubjectDetail(String target, String extra, String title) {
            this.fragmentRouter.show(SubjectLoadingFragment.newInstance(target, extra, title));
        }

        @Override
        public void openSearchResult(int categoryId, String keyword) {
            fragmentRouter.show(SearchFragment.newInstance(categoryId, null, keyword));
        }

        @Override
        public void openCategoryPage(int categoryId) {
            fragmentRouter.show(AllSubjectCategoryFragment.newInstance(categoryId));
        }

        @Override
        public void openRecommendPage() {
            fragmentRouter.show(new PlaylistFragment());
        }

        /**
         * The cover URL is used only when the extra is a CoverImageSource; otherwise null is
         * passed. The title is not forwarded on this route.
         */
        @Override
        public void openPlayable(ActionEvent actionEvent) {
            String str = null;
            if (actionEvent.getExtra() instanceof CoverImageSource) {
                str = ((CoverImageSource) actionEvent.getExtra()).getCoverUrl();
            }
            this.fragmentRouter.show(AlbumFragmentFactory.getInstance().createFragment(this.fragmentRouter.getContainerId(), actionEvent.getTarget(), str));
        }

        /**
         * openHistory, openMyFm and openAllCategories take no event, so their fragments are
         * created with no-argument constructors and receive no target or title.
         */
        @Override
        public void openHistory() {
            this.fragmentRouter.show(new AlbumFragment());
        }

        @Override
        public void openSpecialColumn(ActionEvent event) {
            // Uses the subject-package AlbumClassifyFragment by its full name, while
            // openCategoryList uses the imported album-package class with the same simple name.
            this.fragmentRouter.show(com.jaltalor.platform.ui.subject.AlbumClassifyFragment.newInstance(event.getTarget(), event.getTitle()));
        }

        @Override
        public void openMyFm() {
            this.fragmentRouter.show(new AllCategoryFragment());
        }

        @Override
        public void openBoughtList(ActionEvent event) {
            this.fragmentRouter.show(AlbumFragmentFactory.getInstance().createFragment(this.fragmentRouter.getContainerId(), event.getTarget(), event.getTitle(), false));
        }

        @Override
        public void openAllCategories() {
            this.fragmentRouter.show(new VipBuyFragment());
        }

        @Override
        public void openHistoryList(ActionEvent actionEvent) {
            this.fragmentRouter.show(SubjectAlbumDetailFragment.newInstance(actionEvent.getTarget(), actionEvent.getTitle(), false));
        }

        @Override
        public void openGuessLikeList(ActionEvent actionEvent) {
            this.fragmentRouter.show(SubjectTrackDetailFragment.newInstance(actionEvent.getTarget(), actionEvent.getTitle(), false));
        }

        @Override
        public void openRecommendAlbum(ActionEvent actionEvent) {
            fragmentRouter.show(SubjectLoadingFragment.newInstance(actionEvent.getTarget(), actionEvent.getTitle()));
        }

        @Override
        public void openCategoryList(ActionEvent actionEvent) {
            fragmentRouter.show(AlbumClassifyFragment.newInstance(actionEvent.getTarget(), actionEvent.getTitle()));
        }

        @Override
        public void openBannerDetail(ActionEvent actionEvent) {
            fragmentRouter.show(JumpChannelFragment.newInstance(actionEvent.getTarget(), actionEvent.getTitle()));
        }

        @Override
        public void openNavPage(ActionEvent actionEvent) {
            fragmentRouter.show(AlbumCategoryFragment.newInstance(actionEvent.getTarget(), actionEvent.getTitle()));
        }

        /**
         * Same cover lookup as openPlayable, but the title is also forwarded through the
         * four-argument createFragment.
         */
        @Override
        public void openPlayList(ActionEvent actionEvent) {
            String coverUrl = null;
            if (actionEvent.getExtra() instanceof CoverImageSource) {
                coverUrl = ((CoverImageSource) actionEvent.getExtra()).getCoverUrl();
            }
            fragmentRouter.show(AlbumFragmentFactory.getInstance().createFragment(fragmentRouter.getContainerId(), actionEvent.getTarget(), coverUrl, actionEvent.getTitle()));
        }

        @Override
        public void openCardList(ActionEvent actionEvent) {
            fragmentRouter.show(CardListFragment.newInstance(actionEvent.getTarget(), actionEvent.getTitle()));
        }

        @Override
        public void openAlbumCollection(ActionEvent actionEvent) {
            fragmentRouter.show(ListenListDetailFragment.newInstance(actionEvent.getTarget()));
        }

        /**
         * Uses the factory's createPage instead of createFragment, with the target and title but
         * no cover.
         */
        @Override
        public void openPurchasedAlbum(ActionEvent actionEvent) {
            fragmentRouter.show(AlbumFragmentFactory.getInstance().createPage(fragmentRouter.getContainerId(), actionEvent.getTarget(), actionEvent.getTitle()));
        }
    }

    /**
     * Turns each destination into a JumpParams carrying a numeric jump type plus whichever of
     * target, title, extra or index the method sets. It launches JumpProxyActivity with it under
     * the extra key jumpProxy. Fields a method does not set keep the JumpParams defaults.
     */
    public static class ActivityChannelActions implements ChannelActions {

        private final Activity activity;

        public ActivityChannelActions(Activity activity) {
            this.activity = activity;
        }

        /**
         * Copies the event's target and title; extra and index are left unset.
         */
        final void jump(int type, ActionEvent actionEvent) {
            JumpParams jumpParams = new JumpParams(type);
            jumpParams.target = actionEvent.getTarget();
            jumpParams.title = actionEvent.getTitle();
            startJumpProxy(jumpParams);
        }

        final void jump(int type, String target, String title) {
            JumpParams jumpParams = new JumpParams(type);
            jumpParams.target = target;
            jumpParams.title = title;
            startJumpProxy(jumpParams);
        }

        final void jumpType(int type) {
            startJumpProxy(new JumpParams(type));
        }

        /**
         * JumpParams is passed to Intent.putExtra, so it must be Serializable or Parcelable. The
         * launch uses the activity given to the constructor, which is the host at the time
         * onActivityCreated ran.
         */
        protected void startJumpProxy(JumpParams params) {
            Intent intent = new Intent(this.activity, JumpProxyActivity.class);
            intent.putExtra("jumpProxy", params);
            this.activity.startActivity(intent);
        }

        @Override
        public void openAllCategories() {
            jumpType(23);
        }

        @Override
        public void openAlbumCollection(ActionEvent actionEvent) {
            jump(20, actionEvent);
        }

        @Override
        public void openBannerDetail(ActionEvent actionEvent) {
            jump(24, actionEvent);
        }

        @Override
        public void openBoughtList(ActionEvent actionEvent) {
            jump(7, actionEvent);
        }

        @Override
        public void openCardList(ActionEvent actionEvent) {
            jump(19, actionEvent);
        }

        @Override
        public void openCategoryList(ActionEvent actionEvent) {
            jump(17, actionEvent);
        }

        /**
         * The category id is sent in index, not in target.
         */
        @Override
        public void openCategoryPage(int categoryId) {
            JumpParams jumpParams = new JumpParams(12);
            jumpParams.index = categoryId;
            startJumpProxy(jumpParams);
        }

        @Override
        public void openGuessLikeList(ActionEvent actionEvent) {
            jump(9, actionEvent);
        }

        @Override
        public void openHistory() {
            jumpType(4);
        }

        @Override
        public void openHistoryList(ActionEvent actionEvent) {
            jump(8, actionEvent);
        }

        @Override
        public void openMyFm() {
            jumpType(5);
        }

        @Override
        public void openNavPage(ActionEvent actionEvent) {
            jump(2, actionEvent);
        }

        @Override
        public void openPlayable(ActionEvent actionEvent) {
            String str = null;
            if (actionEvent.getExtra() instanceof CoverImageSource) {
                str = ((CoverImageSource) actionEvent.getExtra()).getCoverUrl();
            }

            // Jump type 1 carries target, title and the cover URL in extra, whereas the jump
            // helpers never set extra.
            JumpParams jumpParams = new JumpParams(1);
            jumpParams.target = actionEvent.getTarget();
            jumpParams.title = actionEvent.getTitle();
            jumpParams.extra = str;
            startJumpProxy(jumpParams);
        }

        @Override
        public void openPlayList(ActionEvent actionEvent) {
            String str = null;
            if (actionEvent.getExtra() instanceof CoverImageSource) {
                str = ((CoverImageSource) actionEvent.getExtra()).getCoverUrl();
            }

            JumpParams jumpParams = new JumpParams(18);
            jumpParams.target = actionEvent.getTarget();
            jumpParams.extra = str;
            jumpParams.title = actionEvent.getTitle();
            startJumpProxy(jumpParams);
        }

        @Override
        public void openPurchasedAlbum(ActionEvent actionEvent) {
            jump(21, actionEvent);
        }

        @Override
        public void openRecommendAlbum(ActionEvent actionEvent) {
            // Uses the string overload with the event's own target and title, so it sends the same
            // fields as jump(11, actionEvent) would.
            jump(11, actionEvent.getTarget(), actionEvent.getTitle());
        }

        @Override
        public void openRecommendPage() {
            jumpType(3);
        }

        @Override
        public void openSearchResult(int categoryId, String keyword) {
            // The category id goes in index and the keyword in target.
            JumpParams jumpParams = new JumpParams(13);
            jumpParams.index = categoryId;
            jumpParams.target = keyword;
            startJumpProxy(jumpParams);
        }

        @Override
        public void openSpecialColumn(ActionEvent actionEvent) {
            jump(10, actionEvent);
        }

        @Override
        public void openSubjectDetail(String target, String extra, String title) {
            // The two halves of a split 3588 target arrive here as target and extra.
            JumpParams jumpParams = new JumpParams(6);
            jumpParams.target = target;
            jumpParams.extra = extra;
            jumpParams.title = title;
            startJumpProxy(jumpParams);
        }

    }


    /**
     * Shared by ensureBabyCreated and its task callbacks. It is true from the start of a creation
     * until either callback clears it.
     */
    private boolean babyCreating = false;

    /**
     * Listens on two bus keys. Key 1 refreshes the header for message codes 1 and 4 and ignores
     * other codes. Key 4 refreshes it for every message.
     */
    private void subscribeEvents() {
        addSubscription(RxEventBus.getInstance()
                .toObservable(1, RxEventMessage.class)
                .subscribe(new Action1<RxEventMessage>() {
                    @Override
                    public void call(final RxEventMessage rxMessage) {
                        Logger.info("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                        switch (rxMessage.getCode()) {
                            case 1:
                                refreshBabyHeadView();
                                break;
                            case 4:
                                refreshBabyHeadView();
                                break;
                        }
                    }
                }));

        // 宝宝信息变化 接收
        addSubscription(RxEventBus.getInstance()
                .toObservable(4, RxEventMessage.class)
                .subscribe(new Action1<RxEventMessage>() {
                    @Override
                    public void call(final RxEventMessage rxMessage) {
                        Logger.info("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                        refreshBabyHeadView();
                    }
                }));
    }

    /**
     * Only logs when either headerFactory or adapter is null. channelInfo is dereferenced without
     * a check, so it must be non-null whenever both of those are set.
     */
    private void refreshBabyHeadView() {
        if (headerFactory != null && adapter != null) {
            headerFactory.setExtraModule(channelInfo.hasExtraModule());
            // The head rows are built again from the header data.
            refreshFmViews();
            refreshBannerViews();
            // The whole list is redrawn after the head rows change.
            adapter.notifyDataSetChanged();
        } else {
            Logger.error("ChannelTAG", "refreshBabyHeadView() headerViewModel is Null.");
        }
    }

    /**
     * Read on every call rather than cached, so a mode change in PlatformCallbacks applies from
     * the next click.
     */
    private boolean isDataSdkMode() {
        return PlatformCallbacks.isDataSdkMode();
    }

    /**
     * Shows a toast and stops when the voice implementation is unavailable. It then finds the
     * vertical screen position for the voice panel: the top of the voice background view if that
     * view exists, otherwise a third of the screen height, or 0 when the fragment has no activity.
     * Example: on a 1920-pixel-high screen without that view, viewTop is 640.
     */
    private void startVoiceSearch() {
        if (!XiaoyaOS.ImplLoader.isAvailable()) {
            ToastUtils.showToastText("啊哦~设备不兼容！");
            return;
        }

        int viewTop = 0;
        View voiceBg = bindingView.root.findViewById(R.id.jaltalor_voice_view_bg);
        if (voiceBg != null) {
            int[] viewLoc = new int[2];
            voiceBg.getLocationOnScreen(viewLoc);
            viewTop = viewLoc[1];
        } else if (getActivity() != null) {
            viewTop = DisplayUtils.getScreenHeight(getActivity()) / 3;
        }

        // Both permissions must already be granted. Otherwise the request path runs instead and
        // voice search does not start on this call.
        if (Permissions.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"})) {

            // The listener is replaced on every start. Only a final, non-empty result, while the
            // view and activity still exist, opens a search; partial results are only logged.
            XiaoyaOS.ImplLoader.instance.setVoiceListener(new XiaoyaOS.TokenUpdatingVoiceListener() {
                @Override
                public void onResult(String text, boolean isFinal) {
                    Logger.debug("MusicChannelFragment", "onResult()", text, isFinal, getActivity());
                    if (!TextUtils.isEmpty(text) && isFinal && bindingView != null && getActivity() != null) {
                        clickActions.openSearchResult(TemporaryProperties.getInstance(getContext()).getHotWordCategoryId(), text);
                    }
                }

            });
            XiaoyaOS.ImplLoader.instance.startOSFloatActivity(getActivity(), viewTop, SearchTracker.getHotWords());
        } else {
            try {
                // If PermissionDeniedException is thrown, the permissions it carries are shown in
                // a dialog hosted by this fragment.
                Permissions.requirePermissions(getActivity(), new Permission[]{Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO});
            } catch (PermissionDeniedException e) {
                Permissions.showPermissionDialog(this, e.getPermissions());
            }
        }
    }

    /**
     * Walks the results in order. It acts only on the first denial for which Android reports that
     * no rationale should be shown, which includes the case where the user chose not to be asked
     * again. For that denial it opens the app settings and returns. Other denials are only logged.
     * Example: audio denied with do-not-ask-again set opens settings; audio denied once without it
     * is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug("MusicChannelFragment", " onRequestPermissionsResult");
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (getActivity() == null) {
                    return;
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    Logger.debug("MusicChannelFragment", "用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionRationaleDialog.openAppSettings(getActivity());
                    return;
                }
                Logger.debug("MusicChannelFragment", "用户拒绝权限请求", permissions[i]);
            }
        }
    }

    /**
     * Lets the host override the head click. A fresh object is made from the PageConfig's listener
     * with newInstance() on each call, cast to BtnClickListener and called with the activity.
     * Returns true only when that call completes. A missing config or listener returns false, and
     * any exception, including a failed creation or cast, is logged and returns false, so callers
     * open their own screen instead.
     */
    public boolean launchHeadClick() {
        if (getArguments() != null && getArguments().getSerializable("pageConfig") != null) {
            JaltalorMusicFragment.PageConfig pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
            if (pageConfig != null && pageConfig.getHeadClickListener() != null) {
                try {
                    ((JaltalorMusicFragment.BtnClickListener) pageConfig.getHeadClickListener().newInstance()).onBtnClickListener(getActivity());
                    return true;
                } catch (Exception e) {
                    Logger.error("UserTAG", "pageConfig.getHeadClickListener() " + pageConfig.getHeadClickListener(), e);
                    return false;
                }
            }
        }
        return false;
    }
}
