/*
 * Shows one downloaded album and lets the user play or delete its tracks. onActivityCreated reads
 * the album id, sets up the list adapter, and loads the album record from the download DAO off the
 * UI thread. When that record arrives, it builds the header and then loads the album's tracks into
 * the list. Tapping a track turns every listed track into a playlist, plays from that position and
 * opens the player. Deleting a track removes it from storage and from the list, lowers the album's
 * count, posts the new size on the event bus, and goes back once the list is empty. The download
 * listener is added in onActivityCreated and removed in onDestroyView.
 */
package com.jaltalor.platform.ui.downloadedalbum;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.DownloadedAlbumDetailBinding;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.util.playable.PlayableListBuilder;
import com.jaltalor.platform.util.track.TrackListHelper;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.ui.adapter.PlayingAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.util.AsyncTaskRunner;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.SafeClickListener;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public class DownloadedAlbumDetailFragment extends HeaderRecyclerFragment<DownloadedAlbumDetailBinding> {

    /**
     * Read from the "_id" argument, and passed as a string both to TrackListHelper and to
     * PlayerExtra.
     */
    private int albumId;
    /**
     * Set when loading starts, so loadTracks can keep the loading view up for at least 300 ms in
     * total.
     */
    private long startTime;
    private PlayingAdapter adapter;
    private TrackListHelper trackListHelper;
    /**
     * Stays null until the async album query returns; initHeader, loadTracks and playTrack read it
     * without a check, so they must only run after that callback.
     */
    private DownloadAlbum album;

    /**
     * Stores the id under "_id", the key onActivityCreated reads back; an instance built without
     * arguments would fail at getArguments().getInt.
     */
    public static DownloadedAlbumDetailFragment newInstance(int id) {
        DownloadedAlbumDetailFragment fragment = new DownloadedAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_downloaded_album_detail_header;
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    protected String getTitle() {
        return album != null ? album.getImgUrl() : null;
    }

    @Override
    protected ViewGroup getHeaderView() {
        return contentBinding.layoutHeader;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading();
        startTime = System.currentTimeMillis();
        albumId = getArguments().getInt("_id");
        // Keyed by the album id as a string; attached to the adapter in initAdapter and released
        // in onDestroyView.
        trackListHelper = new TrackListHelper(String.valueOf(albumId), (byte) 3);
        // The DAO query runs in the first function and the result comes back to the second; album
        // must be set before initHeader and loadTracks, because both read it.
        AsyncTaskRunner.subscribe(new Func1<Void, DownloadAlbum>() {
            @Override
            public DownloadAlbum call(Void aVoid) {
                return DownloadManager.getInstance().getDao().getAlbumById(albumId);
            }
        }, new Action1<DownloadAlbum>() {
            @Override
            public void call(DownloadAlbum downloadAlbum) {
                album = downloadAlbum;
                initHeader();
                loadTracks();
            }
        });
        // Runs right away, before the album query returns, so the adapter already exists when
        // loadTracks' callback fills it.
        initAdapter();
        DownloadManager.getInstance().addListener(downloadListener);
    }

    /**
     * Overrides no callbacks; it is registered so DownloadManager can reach this screen, and must
     * be removed in onDestroyView.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        trackListHelper.release();
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    private void initHeader() {
        setHeader(getTitle(), getHeaderView());
        contentBinding.tvTitle.setText(album.getTitle());
        showDownloadCount(album.getTrackCount());
        contentBinding.albumEntry.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Fragment fragment;
                // Only albums whose supplier equals this exact string get a fragment created with
                // the album title; all others get one made from id and image URL.
                if ("ximalayaPay".equals(album.getSupplier())) {
                    fragment = AlbumFragmentFactory.getInstance().createAlbumFragmentWithTitle(getActivity(), album.getAlbumId(), album.getImgUrl(), album.getTitle());
                } else {
                    fragment = AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), album.getAlbumId(), album.getImgUrl());
                }
                FragmentNavigator.with(getActivity()).startFragment(fragment);
            }
        });
        titleBarBinding.titleView.setTitle(album.getTitle());
        titleBarBinding.titleView.setTitleAlpha(0);
        //设置上边距为状态栏高度
        ((ViewGroup.MarginLayoutParams) contentBinding.ivCover.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        loadCover(album.getImgUrl());
    }

    private void showDownloadCount(int downloadCount) {
        contentBinding.tvDownloadCount.setText("已下载：" + downloadCount);
    }

    private void initAdapter() {
        adapter = new PlayingAdapter(getContext());
        trackListHelper.attach(adapter);
        recyclerView.setAdapter(adapter);
        // Every downloaded track is loaded in one pass, so pull-to-refresh and load-more are
        // turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        //列表项点击事件
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DownloadTrack>() {
            @Override
            public void onItemClick(int position, View view, DownloadTrack downloadTrack) {
                // The helper is prepared before playTrack replaces the player's playlist.
                trackListHelper.prepareForPlay();
                playTrack(position);
                FragmentNavigator.showPlayer(getActivity());
            }
        });
        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                final int id = v.getId();
                if (id == R.id.iv_delete) {
                    DownloadTrack downloadTrack = adapter.getItem(position);
                    //判断当前是否在播放
                    Playable playableTrack = LocalAudioPlayer.getInstance(getContext()).getCurrentPlayable();
                    // A track counts as playing when its local path equals the current playable's
                    // URL; such a track is not deleted.
                    if (playableTrack != null && downloadTrack.getPath().equals(playableTrack.getUrl())) {
                        ToastUtils.showToastText("当前声音正在播放");
                        return;
                    }
                    // Deletes the row, lowers the album's stored count by one, then drops the
                    // track from DownloadManager.
                    DownloadManager.getInstance().getDao().deleteTrack(downloadTrack.getId());
                    DownloadManager.getInstance().getDao().addAlbumTrackCount(downloadTrack.getAlbumId(), -1);
                    DownloadManager.getInstance().removeTrack(downloadTrack);
                    BaseRecyclerAdapter<DownloadTrack> adapter = DownloadedAlbumDetailFragment.this.adapter;
                    // Removes by position, so position must still index the adapter's list when
                    // the click is handled.
                    adapter.getItems().remove(position);
                    DownloadedAlbumDetailFragment.this.adapter.notifyDataSetChanged();
                    // With 3 tracks, deleting one leaves 2 and shows "已下载：2"; deleting the last
                    // leaves 0 and navigates back.
                    int size = DownloadedAlbumDetailFragment.this.adapter.getItems().size();
                    if (size == 0) {
                        FragmentNavigator.with(getActivity()).back();
                    } else {
                        showDownloadCount(size);
                    }
                    RxEventBus.getInstance().post(3, new RxEventMessage(size, "DownloadedAlbumDetailFragment"));
                    // With [A, B, C] and B playing, deleting A finds B at index 0, and
                    // playTrack(0) rebuilds the playlist without A.
                    if (trackListHelper.isPlayingList()) {
                        int playingPos = -1;
                        for (int i = 0; i < DownloadedAlbumDetailFragment.this.adapter.getItems().size(); i++) {
                            if (adapter.getItem(i).getPath().equals(playableTrack.getUrl())) {
                                playingPos = i;
                                break;
                            }
                        }
                        if (playingPos != -1) {
                            playTrack(playingPos);
                        }
                    }
                }
            }
        });
    }

    private void loadTracks() {
        AsyncTaskRunner.subscribe(new Func1<Void, List<DownloadTrack>>() {
            @Override
            public List<DownloadTrack> call(Void aVoid) {
                return DownloadManager.getInstance().getTracks(album.getId());
            }
        }, new Action1<List<DownloadTrack>>() {
            @Override
            public void call(final List<DownloadTrack> tracks) {
                // If tracks arrive 120 ms after startTime, the list shows 180 ms later; at 450 ms
                // it shows at once.
                long delayTime = System.currentTimeMillis() - startTime;
                Logger.log("RxAndTAG", "loadTrackList() delayTime = " + delayTime);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The loading view gives way to the list, on the UI thread, just before it
                        // is filled.
                        getLoadingLayout().showContent();
                        adapter.addAll(tracks);
                        adapter.notifyDataSetChanged();
                    }
                };
                //距开始加载不足300毫秒时延迟显示列表
                if (delayTime < 300L) {
                    recyclerView.postDelayed(runnable, 300L - delayTime);
                } else {
                    runnable.run();
                }
            }
        });
    }

    private List<Playable> buildPlayList() {
        // Converts the adapter's current items, so playlist indices match list positions.
        PlayableListBuilder builder = new PlayableListBuilder(album);
        return PlaylistUtils.toPlayableList(builder, adapter.getItems());
    }

    /**
     * currentIndex is a position in the adapter list, which is also an index into the playlist
     * built from it.
     */
    public void playTrack(int currentIndex) {
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        player.setPlaylist(buildPlayList(), new PlayerExtra(album, String.valueOf(albumId), (byte) 3));
        player.play(currentIndex);
    }

    //加载封面图，并将变换后的图片设为头部背景
    private void loadCover(String url) {
        // Loads the cover into ivCover, with a placeholder drawable shown until it arrives.
        BitmapTransforms.loadImage(contentBinding.ivCover, url, R.mipmap.jaltalor_loading_img_1_to_1, 8,
                130, 130);
        // Loads the same URL again with the default transforms, and sets the result as the
        // header's background.
        ImageLoader.with(getActivity()).load(url).bitmapTransform(BitmapTransforms.getDefaultTransforms()).into(new ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable resource) {
                contentBinding.layoutHeader.setBackground(resource);
            }
        });
    }
}
