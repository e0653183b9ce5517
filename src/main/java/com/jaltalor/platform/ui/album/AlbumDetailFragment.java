/*
 * Shows an album's header and its paged track list, driven by AlbumDetailPresenter.
 * onActivityCreated builds the presenter and TrackListHelper, wires the adapter and header
 * controls, and calls refresh; the presenter then answers through the AlbumDetailView callbacks
 * onRefreshSuccess, onLoadMoreSuccess, onNoMoreData and onLoadFailure. renderAlbum maps each
 * AlbumSummary into the shared album field, which the click handlers, the intro link and getTitle
 * read later. The static subscribe helpers keep a title-bar button's tag, text and icon in step
 * with subscription state, changing it before each request and setting it again from the result
 * through CallbackDelegate. Event bus listeners clear download marks and re-query or apply
 * subscription state.
 */
package com.jaltalor.platform.ui.album;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.databinding.AlbumDetailBinding;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.common.Announcer;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApi;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.adapter.SubscribeAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.track.TrackListHelper;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑详情页面
 */
public class AlbumDetailFragment extends HeaderRecyclerFragment<AlbumDetailBinding> implements AlbumDetailView {
    /**
     * Created in onActivityCreated, attached to the adapter in initTrackList, told about each
     * track click, and released in onDestroyView.
     */
    private TrackListHelper tracker;
    /**
     * Holds the album id, paging counters and sort order; the adapter also reads the order from it
     * through setOrder.
     */
    private AlbumDetailPresenter presenter;
    private SubscribeAdapter adapter;
    /**
     * Null until the first renderAlbum; the track click and intro click handlers return early
     * while it is null.
     */
    private AlbumDetail album;

    /**
     * 创建一个专辑详情页面实例。
     *
     * @param albumId  专辑Id
     * @param albumUrl 专辑图片地址，将作为头部内容图片地址显示。
     * @return AlbumDetailFragment 实例。
     */
    public static AlbumDetailFragment newInstance(String albumId, String albumUrl) {
        // The "albumId" and "albumImg" keys written here are read back by onActivityCreated and
        // getTitle.
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each click flips the presenter's reverse flag, calls refresh and swaps the icon; before any
     * click the forward icon is shown.
     */
    private void setupOrderToggle(final TextView toggle) {
        final Drawable reverseIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable forwardIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before refresh so the refresh runs with the new order; for
                // example, the first click sets reverse to true and shows the reverse icon.
                boolean order = !presenter.isReverseOrder();
                presenter.setReverseOrder(order);
                presenter.refresh();
                toggle.setCompoundDrawables(order ? reverseIcon : forwardIcon, null, null, null);
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_LIST, null);
            }
        });
        toggle.setCompoundDrawables(forwardIcon, null, null, null);
    }

    /**
     * The button's tag holds a Boolean meaning "subscribed"; the click handler reads it to choose
     * between subscribe and unsubscribe.
     */
    public static void bindSubscribeState(String albumId, final TextView button, SubscriptionEnable subscriptionEnable, final Activity activity) {
        final Drawable subscribeIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribe);
        final Drawable subscribedIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribed);

        // Until the query below answers, the button counts as not subscribed, so an early click
        // takes the subscribe branch.
        button.setTag(false);
        // Shared by the state query and, through CallbackDelegate, by both click branches:
        // onSuccess gives the subscribed tag, text and icon, and onFailure gives the unsubscribed
        // ones.
        AlbumSubscriptionApi.SubscribeCallback callback = new AlbumSubscriptionApi.SubscribeCallback() {

            @Override
            public void onSuccess() {
                button.setTag(true);
                button.setText("已订");
                button.setCompoundDrawables(subscribedIcon, null, null, null);
            }

            @Override
            public void onFailure(Exception e) {
                button.setTag(false);
                button.setText("订阅");
                button.setCompoundDrawables(subscribeIcon, null, null, null);
            }
        };
        // The query reports through the same callback, so onFailure here shows the button as not
        // subscribed.
        AlbumSubscriptionApi.querySubscribeState(albumId, subscriptionEnable, callback);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only runs for a logged-in user; otherwise the click is reported and
                // the login screen is opened.
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String userId) {
                        Object sub = button.getTag();
                        // A missing tag is treated as not subscribed.
                        boolean subscribed = sub != null && (Boolean) sub;
                        TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_SUBSCRIBE, subscribed ? "unsubscribe" : "subscribe");
                        if (subscribed) {
                            // The button shows the unsubscribed look before the request finishes;
                            // the callback below settles the final state.
                            button.setText("订阅");
                            button.setCompoundDrawables(subscribeIcon, null, null, null);
                            // The delegate's methods are crossed on purpose: a successful
                            // unsubscribe calls the base onFailure, which sets the tag to false,
                            // and a failed one calls the base onSuccess, which puts the subscribed
                            // look back.
                            AlbumSubscriptionApi.unsubscribe(albumId, subscriptionEnable, new CallbackDelegate(callback) {
                                @Override
                                public void onSuccess() {
                                    // 取消订阅成功，按钮显示为未订阅状态
                                    super.onFailure(null);
                                    ToastUtils.showToastText("已取消订阅");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    super.onSuccess();
                                    ToastUtils.showToastText("取消订阅失败");
                                }
                            });
                        } else {
                            // Shown as subscribed at once, but the tag only becomes true in
                            // onSuccess; a failure resets the tag to false and the unsubscribed
                            // look.
                            button.setText("已订");
                            button.setCompoundDrawables(subscribedIcon, null, null, null);
                            AlbumSubscriptionApi.subscribe(albumId, subscriptionEnable, new CallbackDelegate(callback) {
                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    ToastUtils.showToastText("已订阅");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    super.onFailure(e);
                                    // A JaltalorException shows its own error message; any other
                                    // exception shows the generic text.
                                    ToastUtils.showToastText(e instanceof JaltalorException ? ((JaltalorException) e).getErrorMsg() : "订阅失败");
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoginFailure() {
                        TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_SUBSCRIBE, "login");
                        FragmentNavigator.from(activity).startLogin();
                    }
                });
            }
        });
    }

    /**
     * Adds a subscribe button to the title bar's right side and keeps it updated through two event
     * bus listeners registered on subscriptionEnable; with a null album id nothing is added.
     */
    public static void initSubscribeView(final String albumId, CommonTitleView mTitleView, final Activity activity, final SubscriptionEnable subscriptionEnable) {
        if (albumId == null) {
            return;
        }

        View subscribeView = LayoutInflater.from(activity).inflate(R.layout.jaltalor_patch_album_detail_subscribe, null);
        final TextView subscribeButton = (TextView) subscribeView.findViewById(R.id.btn_subscription);
        mTitleView.addRightView(subscribeView);

        bindSubscribeState(albumId, subscribeButton, subscriptionEnable, activity);

        // Type 1 events with code 1 run bindSubscribeState again, which queries the state again
        // and replaces the button's click listener with one bound to a new callback.
        subscriptionEnable.addSubscription(RxEventBus.getInstance().toObservable(1, RxEventMessage.class)
                .subscribe(new Action1<RxEventMessage>() {
                    @Override
                    public void call(RxEventMessage rxEventMessage) {
                        if (rxEventMessage.getCode() == 1) {
                            bindSubscribeState(albumId, subscribeButton, subscriptionEnable, activity);
                        }
                    }
                }));
        final Drawable subscribeIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribe);
        final Drawable subscribedIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribed);

        // Maps events to the same tag, text and icon changes as bindSubscribeState's callback, but
        // without querying the server.
        final AlbumSubscriptionApi.SubscribeCallback callback = new AlbumSubscriptionApi.SubscribeCallback() {

            @Override
            public void onSuccess() {
                subscribeButton.setTag(true);
                subscribeButton.setText("已订");
                subscribeButton.setCompoundDrawables(subscribedIcon, null, null, null);
            }

            @Override
            public void onFailure(Exception e) {
                subscribeButton.setTag(false);
                subscribeButton.setText("订阅");
                subscribeButton.setCompoundDrawables(subscribeIcon, null, null, null);
            }
        };
        subscriptionEnable.addSubscription(RxEventBus.getInstance().toObservable(5, RxEventMessage.class).subscribe(
                new Action1<RxEventMessage>() {
                    @Override
                    public void call(RxEventMessage rxEventMessage) {
                        // Events for other albums are ignored, as are events whose object is null,
                        // since equals returns false for null.
                        if (!albumId.equals(rxEventMessage.getObject())) {
                            return;
                        }

                        // Code 1 means subscribed; any other code shows the button as
                        // unsubscribed.
                        if (rxEventMessage.getCode() == 1) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(null);
                        }
                    }
                }));
    }

    /**
     * 将订阅结果转交给被包装的回调。
     */
    public static class CallbackDelegate implements AlbumSubscriptionApi.SubscribeCallback {
        /**
         * The wrapped callback; subclasses call super to reuse its view updates, and either method
         * may be forwarded from either override.
         */
        private AlbumSubscriptionApi.SubscribeCallback delegate;

        public CallbackDelegate(AlbumSubscriptionApi.SubscribeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess() {
            delegate.onSuccess();
        }

        @Override
        public void onFailure(Exception e) {
            delegate.onFailure(e);
        }
    }

    /**
     * Must run after presenter and tracker exist, since the adapter is attached to the tracker and
     * takes its order from the presenter.
     */
    private void initTrackList(String albumId) {
        adapter = new SubscribeAdapter(getContext(), albumId);
        tracker.attachAdapter(adapter);
        adapter.setOrder(presenter);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off; load-more reaches presenter.loadMore through the listener
        // below.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View itemView, Track item) {
                if (album == null) {
                    return;
                }

                // Playback needs album for the cover URL and the PlayerExtra, so the album null
                // check above must come first.
                tracker.onTrackClick();

                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // The adapter holds the refresh page plus every appended load-more page, so the
                // playlist page range runs from 1 to the presenter's current page, with the album
                // id as the page id.
                PlaylistPage playlistPage = new PlaylistPage(presenter.getTotalCount(), presenter.getPageSize()).setStartPageIndex(1).setEndPageIndex(presenter.getCurrentPage())
                        .setPageId(1, String.valueOf(album.getId()));
                PlayerExtra playerExtra = new PlayerExtra(album, playlistPage, String.valueOf(album.getId()), (byte) 1);
                // The whole loaded list becomes the playlist, and the clicked adapter position is
                // used directly as the playlist index.
                player.setPlaylist(getPlayableList(), playerExtra);
                player.play(position);
                FragmentNavigator.openPlayer(getActivity());
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_ITEM_AUDIO, "index_" + position);
            }
        });

        // Only the download icon is handled; its tag carries the Track for that row.
        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (v.getId() != R.id.iv_download) {
                    return;
                }
                Track item = (Track) v.getTag();
                if (item == null) {
                    return;
                }
                PlayableConverter converter = new PlayableConverter(album.getLargeCoverUrl());
                Playable playable = converter.convert(item);
                // A track already marked in the adapter is skipped, so repeated taps do not queue
                // it again.
                if (adapter.isChecked(playable.getAlbumId(), playable.getId())) {
                    return;
                }
                // The row is marked, and the tip shown, only when addDownload returns true.
                if (DownloadManager.getInstance().addDownload(playable, album)) {
                    adapter.markChecked(playable.getId());
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast(R.string.jaltalor_tip_download_list_added);
                }
            }
        });
    }

    /**
     * Last URL passed to setHeadBg; it lets a repeat call with the same URL be skipped.
     */
    private String headBgUrl = null;

    /**
     * The cover reloads for each new URL, but the blurred header background is loaded only while
     * headBgUrl is null or empty; for example, rendering URL A loads both, and a later URL B
     * reloads only the cover.
     */
    private void setHeadBg(final String imageUrl) {
        if (headBgUrl != null && headBgUrl.equals(imageUrl)) {
            Logger.logWithTag("AlbumDetailFragment", "setHeadBg() is equal.", imageUrl);
            return;
        }

        BitmapTransforms.loadImage(contentBinding.ivCover, imageUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        if (TextUtils.isEmpty(headBgUrl)) {
            ImageLoader.with(getActivity()).load(imageUrl).bitmapTransform(BitmapTransforms.getDefaultTransforms()).into(new ImageLoader.Target() {
                @Override
                public void onResourceReady(Drawable resource) {
                    contentBinding.headerLayout.setBackground(resource);
                }
            });
        }
        headBgUrl = imageUrl;
    }

    /**
     * Listens for type 2 bus events (logged as DOWNLOAD_ADD) and clears every download mark in the
     * adapter, then redraws the list.
     */
    private void computeScrollRange() {
        addSubscription(RxEventBus.getInstance().toObservable(2, RxEventMessage.class)
                .subscribe(new Action1<RxEventMessage>() {
                    @Override
                    public void call(RxEventMessage rxEventMessage) {
                        Logger.log("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                        if (adapter != null) {
                            adapter.clearChecked();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments from newInstance; a fragment created any other way has none here.
        String albumId = getArguments().getString("albumId");
        presenter = new AlbumDetailPresenter(this, this);
        presenter.setAlbumId(albumId);
        tracker = new TrackListHelper(albumId, (byte) 1);
        initTrackList(albumId);
        // Runs after initTrackList so the presenter's callbacks find the adapter and recycler
        // already set up.
        presenter.refresh();

        initScrollListener();

        setupOrderToggle(contentBinding.tvOrder);

        initSubscribeView(albumId, titleBarBinding.titleView, getActivity(), this);
        // The announcer and intro stay hidden until renderAlbum fills them in.
        contentBinding.tvAnnouncer.setVisibility(View.INVISIBLE);
        contentBinding.tvIntro.setVisibility(View.INVISIBLE);
        contentBinding.tvIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album == null) {
                    return;
                }
                // The announcer may be null here, in which case the intro page gets a null name
                // and hides its announcer line.
                String announcerName = album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname();
                AlbumIntroFragment.AlbumIntroArgs args = new AlbumIntroFragment.AlbumIntroArgs(album.getAlbumTitle(), announcerName, album.getLargeCoverUrl(), album.getMiddleCoverUrl(), album.getAlbumIntro());
                FragmentNavigator.from(getActivity()).startFragment(AlbumIntroFragment.newInstance(args));
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_DETAIL, null);
            }
        });

        computeScrollRange();
    }

    /**
     * Reads album without a null check; its only caller, the track click handler, has already
     * returned if album is null.
     */
    private List<Playable> getPlayableList() {
        PlayableConverter converter = new PlayableConverter(album.getLargeCoverUrl());
        return PlaylistUtils.toPlayableList(converter, (List<Track>) adapter.getItems());
    }

    /**
     * Always creates an Announcer, even with a null nickname, so renderAlbum can call
     * getAnnouncer().getNickname() without a null check.
     */
    public static class AlbumDataMapper implements Converter<AlbumSummary, AlbumDetail> {
        @Override
        public AlbumDetail convert(AlbumSummary model) {
            AlbumDetail target = new AlbumDetail();
            target.setId(model.getId());
            target.setAlbumTitle(model.getAlbumTitle());
            target.setIncludeTrackCount(model.getIncludeTrackCount());
            target.setPlayCount(model.getPlayCount());
            target.setCoverUrlSmall(model.getCoverUrlSmall());
            Announcer announcer = new Announcer();
            announcer.setNickname(model.getAnnouncerNickname());
            target.setAnnouncer(announcer);
            target.setAlbumIntro(model.getAlbumIntro());
            target.setCoverUrlMiddle(model.getCoverUrlMiddle());
            target.setCoverUrlLarge(model.getCoverUrlLarge());
            target.setAlbumTags(model.getAlbumTags());
            return target;
        }
    }

    /**
     * Replaces album on every call, so the click handlers always see the most recent summary.
     */
    public void renderAlbum(AlbumSummary albumModel) {
        album = new AlbumDataMapper().convert(albumModel);

        getLoadingLayout().showContent();
        // With album now set, getTitle returns the album's middle cover URL rather than the
        // "albumImg" argument.
        setHeader(getTitle(), getHeaderView());
        setHeadBg(album.getLargeCoverUrl());
        contentBinding.tvTitle.setText(album.getAlbumTitle());
        contentBinding.tvAnnouncer.setVisibility(View.VISIBLE);
        contentBinding.tvAnnouncer.setText(album.getAnnouncer().getNickname());
        // For example, a count of 12 is shown as "（共12首）".
        contentBinding.tvTrackCount.setText(String.format("（共%d首）", album.getIncludeTrackCount()));
        contentBinding.tvPlayCount.setText(String.format("播放量 %s", FormatUtils.formatCount(album.getPlayCount())));

        if (TextUtils.isEmpty(album.getAlbumIntro())) {
            contentBinding.tvIntro.setVisibility(View.INVISIBLE);
        } else {
            contentBinding.tvIntro.setVisibility(View.VISIBLE);
            contentBinding.tvIntro.setText(album.getAlbumIntro());
        }

        titleBarBinding.titleView.setTitle(album.getAlbumTitle());
        // The title text starts fully transparent.
        titleBarBinding.titleView.setTitleAlpha(0);
    }

    /**
     * A refresh replaces the whole list with the new tracks, so a new order or reload starts from
     * empty.
     */
    @Override
    public void onRefreshSuccess(AlbumSummary albumModel) {
        getLoadingLayout().showContent();
        renderAlbum(albumModel);
        adapter.clear();
        adapter.addAll(albumModel.getTracks());
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
    }

    /**
     * Load-more appends to the tracks already in the adapter.
     */
    @Override
    public void onLoadMoreSuccess(AlbumSummary albumModel) {
        recyclerView.refreshComplete();
        adapter.addAll(albumModel.getTracks());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoMoreData() {
        recyclerView.showNoMore();
    }

    /**
     * The error tip is shown only when no tracks are listed, so a failed load-more keeps the
     * current list visible.
     */
    @Override
    public void onLoadFailure(String errorMessage) {
        recyclerView.refreshComplete();
        if (adapter.getItems().isEmpty()) {
            showTip(errorMessage);
        }
    }

    @Override
    protected View attachSwipe(View content) {
        return createSwipeLayout(content);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_album_detail_header;
    }

    @Override
    protected ViewGroup getHeaderView() {
        return contentBinding.headerLayout;
    }

    /**
     * Before the album loads, this falls back to the "albumImg" argument, which is null when it
     * was not passed.
     */
    @Override
    protected String getTitle() {
        if (album != null) {
            return album.getMiddleCoverUrl();
        }

        String coverUrl = getArguments().getString("albumImg");
        return coverUrl != null ? coverUrl : null;
    }

    /**
     * Pushes the header content down by the status bar height through its top margin.
     */
    public void initScrollListener() {
        ((ViewGroup.MarginLayoutParams) contentBinding.headerContent.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tracker is released with the view, since it was created and attached in
        // onActivityCreated.
        tracker.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page timer and the page-show report are paired with the stop and page-hide report in
        // onStop.
        PageTracker.get("4").start();
        TraceReporter.reportPageShow(PageLayout.ALBUM_DETAIL_PAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.get("4").stop();
        TraceReporter.reportPageHide(PageLayout.ALBUM_DETAIL_PAGE);
    }
}
