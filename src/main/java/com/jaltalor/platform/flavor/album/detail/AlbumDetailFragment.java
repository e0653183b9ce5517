/*
 * Shows one album's header and its paged track list. AlbumDetailPresenter is given this fragment
 * as its AlbumDetailView, and its results arrive through onRefreshSuccess, onLoadMoreSuccess,
 * onNoMoreData and onFailure. onActivityCreated sets up the presenter first, then trackQueue, then
 * the adapter, and only then asks for the first refresh. albumInfo stays null until the first
 * refresh succeeds; getTitle, togglePlay and the intro click all read it. Row taps, push buttons
 * and the play-all button go through playFromIndex to AlbumPusher. Try-listen buttons call
 * togglePlay, which loads the rows into the shared LocalAudioPlayer.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.AlbumDetailHeaderBinding;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.flavor.album.track.AlbumTrackAdapter;
import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;
import com.jaltalor.platform.flavor.provider.push.AlbumPusher;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.album.AlbumIntroFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.track.TrackListHelper;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 显示专辑列表视图
 */
public class AlbumDetailFragment extends HeaderRecyclerFragment<AlbumDetailHeaderBinding>
        implements TrackPlayCallback, AlbumDetailView {

    /**
     * URL of the last header image passed to loadHeadBackground, or null before the first load. It
     * is used to skip repeat loads and to detect the first load, which is the only time the header
     * background is set.
     */
    private String headBgUrl = null;

    private AlbumTrackAdapter adapter;
    /**
     * Set by bindAlbumInfo on each successful refresh; null until then.
     */
    private AlbumDetail albumInfo;
    private AlbumDetailPresenter presenter;
    /**
     * Created lazily on the first playFromIndex call and reused after that.
     */
    private AlbumPusher playbackHelper;
    /**
     * Must exist before initTrackList registers the adapter with it; it is released in
     * onDestroyView.
     */
    private TrackListHelper trackQueue;

    /**
     * albumId is read in onActivityCreated; albumImg is the fallback header image in getTitle
     * until album data arrives.
     */
    public static AlbumDetailFragment newInstance(String albumId, String albumImg) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("albumImg", albumImg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNoMoreData() {
        recyclerView.showNoMore();
    }

    @Override
    public void onLoadMoreSuccess(AlbumSummary albumSummary) {
        // Appends the next page to the rows already loaded, unlike onRefreshSuccess, which
        // replaces them.
        recyclerView.refreshComplete();
        adapter.addAll(albumSummary.getTracks());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String error) {
        recyclerView.refreshComplete();
        // The tip shows only when no rows are loaded, so a failed load-more keeps the existing
        // list on screen.
        if (adapter.getItems().isEmpty()) {
            showTip(error);
        }
    }

    @Override
    public void onRefreshSuccess(AlbumSummary albumSummary) {
        getLoadingLayout().showContent();
        // The header is bound before the rows are replaced, so albumInfo is already set when a row
        // is tapped.
        bindAlbumInfo(albumSummary);
        adapter.clear();
        adapter.addAll(albumSummary.getTracks());
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
    }

    /**
     * Each click negates the presenter's reverse flag, reloads from the first page and swaps the
     * icon. isAscending holds the new reverse-order value, and true selects the reverse drawable.
     * The icon starts as the order drawable.
     */
    private void setupSortToggle(final TextView view) {
        final Drawable reverse = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable order = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAscending = !presenter.isReverseOrder();
                presenter.setReverseOrder(isAscending);
                presenter.refresh();
                view.setCompoundDrawables(isAscending ? reverse : order, null, null, null);
            }
        });
        view.setCompoundDrawables(order, null, null, null);
    }

    /**
     * Pull-to-refresh is off, so reloads come only from presenter.refresh calls in this class.
     * Reaching the bottom of the list calls presenter.loadMore. A row tap and a row's push button
     * both call playFromIndex with the adapter position.
     */
    private void initTrackList(String albumId) {
        // Passing this as the TrackPlayCallback sends each row's try-listen click to togglePlay.
        adapter = new AlbumTrackAdapter(getContext(), albumId, this);
        trackQueue.register(adapter);
        adapter.setOrder(presenter);
        recyclerView.setAdapter(adapter);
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
            public void onItemClick(int position, View v, Track item) {
                playFromIndex(position);
            }
        });

        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Clicks on other child views are ignored here.
                if (v.getId() == R.id.iv_push) {
                    AlbumDetailFragment.this.playFromIndex(position);
                }
            }
        });
    }

    /**
     * Returns an image URL rather than text: the middle cover once the album is loaded, otherwise
     * the albumImg argument, which may be null. bindAlbumInfo passes it to setHeader.
     */
    @Override
    protected String getTitle() {
        if (albumInfo != null) {
            return albumInfo.getMiddleCoverUrl();
        }
        String albumImg = getArguments().getString("albumImg");
        if (albumImg != null) {
            return albumImg;
        } else {
            return null;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_flavor_wifi_fragment_album_detail_header;
    }

    @Override
    protected ViewGroup getHeaderView() {
        return contentBinding.headerContainer;
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page tracking for key "4" starts and stops with the fragment's start and stop.
        PageTracker.forPage("4").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.forPage("4").stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with trackQueue.register in initTrackList.
        trackQueue.release();
    }

    @Override
    public void onDestroy() {
        // Releases the shared player that togglePlay obtains, before the superclass teardown.
        LocalAudioPlayer.releaseInstance();
        super.onDestroy();
    }

    /**
     * Converts the summary with the mapper nested in the other AlbumDetailFragment class under
     * ui.album. albumInfo is set before setHeader, so getTitle returns the middle cover. The
     * anchor text, hidden in onActivityCreated, is shown here. The title bar title starts fully
     * transparent. For example, 25 tracks render as "（共25首）".
     */
    public void bindAlbumInfo(AlbumSummary albumSummary) {
        AlbumDetail albumDetail = new com.jaltalor.platform.ui.album.AlbumDetailFragment.AlbumDataMapper().convert(albumSummary);
        albumInfo = albumDetail;
        getLoadingLayout().showContent();
        setHeader(getTitle(), getHeaderView());
        contentBinding.titleText.setText(albumDetail.getAlbumTitle());
        contentBinding.anchorText.setVisibility(View.VISIBLE);
        contentBinding.anchorText.setText(albumDetail.getAnnouncer().getNickname());
        contentBinding.trackCountText.setText(String.format("（共%d首）", albumDetail.getIncludeTrackCount()));
        contentBinding.playCountText.setText(String.format("播放量 %s", FormatUtils.formatCount(albumDetail.getPlayCount())));
        // An empty or null intro is made INVISIBLE, which keeps its layout space.
        if (TextUtils.isEmpty(albumDetail.getAlbumIntro())) {
            contentBinding.introText.setVisibility(View.INVISIBLE);
        } else {
            contentBinding.introText.setVisibility(View.VISIBLE);
            contentBinding.introText.setText(albumDetail.getAlbumIntro());
        }
        titleBarBinding.titleView.setTitle(albumDetail.getAlbumTitle());

        titleBarBinding.titleView.setTitleAlpha(0);

        loadHeadBackground(albumDetail.getLargeCoverUrl());
    }

    /**
     * Returns early when the URL matches the last one. Otherwise it reloads the cover image, and
     * sets the transformed header background only if no URL was loaded before. For example, a
     * first call with "a" loads both; a later call with "b" reloads only the cover, and the header
     * background stays the same.
     */
    private void loadHeadBackground(String url) {
        if (headBgUrl != null && headBgUrl.equals(url)) {
            Logger.debug("AlbumDetailFragment", "setHeadBg() is equal.", url);
            return;
        }
        boolean emptyBg = TextUtils.isEmpty(headBgUrl);
        BitmapTransforms.loadImage(contentBinding.coverImage, url, R.mipmap.jaltalor_loading_img_1_to_1,
                8, 130, 130);
        if (emptyBg) {
            ImageLoader.with(getActivity()).load(url).bitmapTransform(BitmapTransforms.getDefaultTransforms())
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            contentBinding.headerContainer.setBackground(resource);
                        }
                    });
        }
        headBgUrl = url;
    }

    /**
     * Pushes the status bar view down by the system status bar height using a top margin; no
     * listener is attached.
     */
    public void initScrollListener() {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) contentBinding.statusBar.getLayoutParams();
        p.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    /**
     * For each event-bus message of type 2, clears the rows' checked state and redraws the list.
     * The subscription is handed to addSubscription.
     */
    private void computeScrollRange() {
        addSubscription(RxEventBus.getInstance().toObservable(2, RxEventMessage.class)
                .subscribe(new Action1<RxEventMessage>() {
                    @Override
                    public void call(RxEventMessage rxEventMessage) {
                        Logger.info("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                        if (null != adapter) {
                            adapter.clearChecked();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * Hands the album, every loaded row and the index to AlbumPusher; the play-all button passes
     * -1.
     */
    public void playFromIndex(int index) {
        if (playbackHelper == null) {
            playbackHelper = new AlbumPusher();
        }

        playbackHelper.pushAlbum(albumInfo, (List<Track>) adapter.getItems(), index);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        return contentView;
    }

    /**
     * The order matters: the adapter needs the presenter (setOrder) and trackQueue (register), and
     * the first refresh is issued only after the adapter is attached, so the results have a list
     * to fill.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String albumId = getArguments().getString("albumId");
        presenter = new AlbumDetailPresenter(this, this);
        presenter.setAlbumId(albumId);
        trackQueue = new TrackListHelper(albumId, (byte) 1);
        initTrackList(albumId);
        presenter.refresh();
        initScrollListener();
        setupSortToggle(contentBinding.sortButton);

        com.jaltalor.platform.ui.album.AlbumDetailFragment.initSubscribeView(albumId, titleBarBinding.titleView, getActivity(), this);

        contentBinding.playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playFromIndex(-1);
            }
        });

        // Both stay hidden until bindAlbumInfo fills them.
        contentBinding.anchorText.setVisibility(View.INVISIBLE);
        contentBinding.introText.setVisibility(View.INVISIBLE);
        contentBinding.introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first successful refresh do nothing.
                if (albumInfo == null) return;

                // When the album has no announcer, the nickname passed on is null.
                String nickName = null == albumInfo.getAnnouncer() ? null : albumInfo.getAnnouncer().getNickname();
                AlbumIntroFragment.AlbumIntroArgs args = new AlbumIntroFragment.AlbumIntroArgs(
                        albumInfo.getAlbumTitle(),
                        nickName,
                        albumInfo.getLargeCoverUrl(),
                        albumInfo.getMiddleCoverUrl(),
                        albumInfo.getAlbumIntro());
                FragmentNavigator.with(getActivity()).navigateTo(AlbumIntroFragment.newInstance(args));

                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_DETAIL, null);

            }
        });
        computeScrollRange();
    }


    /**
     * Converts every loaded row, giving each the album's large cover.
     */
    private List<Playable> buildPlayables() {
        return PlaylistUtils.toPlayables(new PlayableConverter(albumInfo.getLargeCoverUrl()), adapter.getItems());
    }

    /**
     * The return value tells the row whether to show the stop icon. It returns false before the
     * album is loaded. If the player holds another album's tag or another index, the player gets a
     * fresh playlist, starts at position and the method returns true. For the same album and
     * index, nothing is sent to the player here, and the result is the negation of isPlaying. For
     * example, with index 3 already playing and position 3, the method returns false.
     */
    @Override
    public boolean togglePlay(int position) {
        if (albumInfo==null) return false;
        trackQueue.refreshPlaying();
        LocalAudioPlayer localAudioPlayer = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra newExtra = new PlayerExtra(albumInfo, String.valueOf(albumInfo.getId()), (byte) 1);

        // The tag comes from newExtra's album id, so the test is true when this album is not the
        // player's current one.
        if (!newExtra.getTag().equals(LocalAudioPlayer.getCurrentTag()) || localAudioPlayer.getCurrentIndex() != position) {
            localAudioPlayer.setPlaylist(buildPlayables(), newExtra);
            localAudioPlayer.playIndex(position);
            return true;
        }

        return !localAudioPlayer.isPlaying();
    }

}
