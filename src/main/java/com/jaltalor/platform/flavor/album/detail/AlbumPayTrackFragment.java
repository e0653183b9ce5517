/*
 * Shows a paid album's tracks as a paged list with a sort toggle and a track count in the header,
 * and decides for each track whether it plays, offers a trial, or counts as not purchased.
 * onActivityCreated reads the album, VIP state and purchased ids from the pay host, then initList
 * wires the adapter, the TrackLoader and the click listeners; TrackLoader results come back
 * through dataCallback. Taps on unpurchased rows go to the parent AlbumPayFragment, and other taps
 * go to orderTrack. playTrack turns every loaded row into a playlist on the shared
 * LocalAudioPlayer.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumPayImplListBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AlbumDetailView;
import com.jaltalor.platform.flavor.album.track.AlbumTrackAdapter;
import com.jaltalor.platform.flavor.album.track.item.TrackItemView;
import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;
import com.jaltalor.platform.flavor.provider.push.PaidAlbumPusher;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.track.TrackListHelper;
import com.jaltalor.platform.playlist.PaidPlaylistLoader;
import com.jaltalor.platform.logic.album.pay.TrackLoadCallback;
import com.jaltalor.platform.logic.album.pay.TrackLoader;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.album2.AlbumPayFragment;
import com.jaltalor.platform.ui.album2.AlbumPayHost;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.view.ListDividerDecoration;
import com.jaltalor.platform.ui.adapter.view.item.BaseTrackSearchItemView;
import com.jaltalor.platform.user.SessionManager;

import java.util.List;
import java.util.Set;

public class AlbumPayTrackFragment extends BaseBindingFragment<JaltalorFragmentAlbumPayImplListBinding> implements AlbumDetailView {
    /**
     * Album details taken from the host in onActivityCreated; null until then, which playTrack
     * checks before building a playlist.
     */
    private AlbumDetail album;
    /**
     * Ids parsed from the album's free-track id field; getItemViewType treats a track whose data
     * id is in this set as purchased, and orderTrack passes the set to the pusher.
     */
    public Set<Long> purchasedTrackIds;
    private TrackLoader trackPresenter;
    private AlbumTrackAdapter adapter;
    private TrackListHelper playerHelper;
    /**
     * Result of PayUtils.isFreeAlbum for the host album; it decides which branch of
     * getItemViewType assigns types 1 and 3 versus 2 and 4.
     */
    private boolean isFreeAlbum;
    /**
     * Read once after SessionManager.refresh in onActivityCreated, and it must be set before the
     * adapter is built, because TrackListAdapter's constructor reads it.
     */
    private boolean isVipUser;
    /**
     * Created on the first orderTrack call and reused after that.
     */
    private PaidAlbumPusher downloader;

    /**
     * Every result path ends with loadMoreComplete, so the list's load-more footer is reset
     * whether the load worked or failed.
     */
    private TrackLoadCallback dataCallback = new TrackLoadCallback() {
        @Override
        public void onRefreshStart() {

        }

        @Override
        public void onRefreshFailure(String msg) {
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onRefreshSuccess(List<Track> playList) {
            // Clearing first makes a refresh, such as the one after a sort toggle, replace the
            // rows instead of adding to them.
            adapter.clear();
            adapter.addAll(playList);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onLoadMoreFailure() {
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onLoadMoreSuccess(List<Track> playList) {
            adapter.addAll(playList);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadMoreComplete();
        }
    };

    /**
     * Passes list paging to the loader; pull refresh is turned off in initList, so scrolling
     * drives only load more.
     */
    private XRecyclerView.LoadingListener loadMoreListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            trackPresenter.refresh();
        }

        @Override
        public void onLoadMore() {
            trackPresenter.loadMore();
        }
    };

    /**
     * Builds the header row with a sort toggle and the album's track count; it reads album, so it
     * must run after onActivityCreated has set it.
     */
    private void addHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_patch_track_list_header, null);
        TextView sortView = view.findViewById(R.id.tv_list_sort);
        Drawable desc = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        Drawable asc = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is flipped on the loader before refresh, so the reload fetches in the
                // new order and dataCallback then clears and refills the list.
                boolean descending = !trackPresenter.isDescending();
                trackPresenter.setDescending(descending);
                trackPresenter.refresh();

                // The icon shows the new order: descending shows the descending icon, and the
                // other way round.
                sortView.setCompoundDrawables(descending ? desc : asc, null, null, null);
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_LIST, null);
            }
        });

        TextView tvTrack = view.findViewById(R.id.tv_track_count);
        // Formats the album's included track count into the header text.
        tvTrack.setText(String.format("（共%d首）", album.getIncludeTrackCount()));
        bindingView.recyclerView.addHeaderView(view);
    }

    /**
     * The adapter must exist before playerHelper binds it, and the loader's first refresh is
     * issued only after the adapter, listeners and header are in place.
     */
    private void initList(String albumId) {
        adapter = new TrackListAdapter(getContext(), albumId, this);
        adapter.setOnItemClickListener(itemClickListener);

        playerHelper.bindAdapter(adapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(loadMoreListener);
        addHeader();

        trackPresenter = new TrackLoader(this, dataCallback);
        trackPresenter.setSource(albumId);
        trackPresenter.refresh();

        adapter.setOrder(trackPresenter);
        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override public void onItemClick(View view, int pos) {
                // View types 3 and 4 mark tracks not yet purchased; a tap on any child of such a
                // row goes to the parent, and the cast assumes the parent is an AlbumPayFragment.
                int type = adapter.getItemViewType(pos);
                if (type == 3 || type == 4) {//未购买
                    ((AlbumPayFragment) getParentFragment()).onTrackClick(pos, (Track) adapter.getItem(pos));
                    return;
                }
                // For purchased or playable rows only the push button acts.
                switch (view.getId()) {
                    case R.id.iv_push:
                        orderTrack(pos);
                        break;
                }
            }
        });
    }

    /**
     * Row taps follow the same split as child taps: unpurchased rows go to the parent fragment,
     * and the rest go to orderTrack.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener<Object>() {
        public void onTrackItemClick(int pos, View view, Track track) {
            int type = adapter.getItemViewType(pos);
            if (type == 3 || type == 4) {//未购买
                ((AlbumPayFragment) getParentFragment()).onTrackClick(pos, track);
                return;
            }
            orderTrack(pos);
        }

        @Override
        public void onItemClick(int pos, View view, Object item) {
            onTrackItemClick(pos, view, (Track) item);
        }
    };

    /**
     * Converts every loaded row into a Playable; the converter gets the large cover URL, the
     * album's free track ids, and whether an active VIP user is on a VIP-free album.
     */
    private List<Playable> buildPlayables() {
        PaidPlaylistLoader.PaidPlayableConverter converter = new PaidPlaylistLoader.PaidPlayableConverter(album.getLargeCoverUrl(), album.getFreeTrackIds(), SessionManager.isVipActive() && album.isVipFree());
        return PlaylistUtils.toPlayables(converter, adapter.getItems());
    }

    /**
     * Returns false while album is unset. If the player already has this album's tag at the same
     * index, the playlist is left alone and the result is true only when the player is paused, so
     * tapping the playing track gives false. Otherwise the full list is loaded and playback starts
     * at pos.
     */
    @Override
    public boolean playTrack(int pos) {
        //数据还未返回
        if (album == null) {
            return false;
        }
        //更新播放列表
        playerHelper.stopPlaying();
        List<Playable> playList = buildPlayables();
        LocalAudioPlayer playerProxy = LocalAudioPlayer.getInstance (getContext ());
        // The tag is built from the album id with type 6, the same pair given to TrackListHelper,
        // so the current-tag comparison below matches this list.
        PlayerExtra extra = new PlayerExtra(album, String.valueOf(album.getId()), (byte) 6);
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag()) && playerProxy.getCurrentIndex() == pos) {
            return !playerProxy.isPlaying();
        }
        playerProxy.setPlaylist(playList, extra);
        playerProxy.playAt(pos);
        return true;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AlbumPayHost host = AlbumPayFragment.findPayHost(this);
        // Without a pay host nothing is set and adapter, loader and playerHelper stay null;
        // onDestroyView checks playerHelper for this case.
        if (host == null) {
            return;
        }
        album = host.getAlbumInfo();
        SessionManager.refresh();
        isVipUser = SessionManager.isVipActive();
        isFreeAlbum = PayUtils.isFreeAlbum(host.getAlbumInfo());
        purchasedTrackIds = PaidPlaylistLoader.parseIdSet(host.getAlbumInfo().getFreeTrackIds());
        // Uses the album id and type 6, matching the tag built in playTrack.
        playerHelper = new TrackListHelper(host.getAlbumId(), (byte) 6);

        initList(host.getAlbumId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerHelper != null) {
            playerHelper.release();
        }
    }

    /**
     * Gives each track one of four view types from the user's VIP state, the album's flags and the
     * purchased set.
     */
    public class TrackListAdapter extends AlbumTrackAdapter {
        private final boolean canListenFull;

        public TrackListAdapter(Context context, String album, AlbumDetailView callback) {
            super(context, album, callback);
            // True when the stored auth flag is set or the user has an active VIP.
            canListenFull = TemporaryProperties.getInstance (context).isAuthVipFree() || isVipUser;//vip用户不需要校验
        }

        @Override
        protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
            // Type 2 gets the try-listen row, type 3 the not-paid row, and every other type, 4
            // included, the standard track row.
            return new BaseRecyclerAdapter.DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    if (viewType == 2) {
                        return new TryListenTrackAdapter(context, callback);
                    } else if (viewType == 3) {
                        return new NotPayTrackAdapter(context, callback);
                    }
                    return new TrackItemView<>(context, callback);
                }
            };
        }

        @Override
        public int getItemViewType(int position) {
            Track track = (Track) getItem(position);
            // The checks run in order: an active VIP on a VIP-free album with full listening, or
            // an authorized track, is type 1 before purchase is looked at.
            if (isVipUser && album.isVipFree() && canListenFull) {//VIP用户
                return 1;
            } else if (track.isAuthorized()) {//已授权试听
                return 1;
            }

            // Example: for a non-VIP user on an album whose isVipFree is false the first clause is
            // true, so the result follows isFreeAlbum. With isFreeAlbum true an unpurchased track
            // is type 3 and a purchased one type 1; with it false they are 4 and 2.
            boolean canListenPaid = (!album.isVipFree() || !album.isVipExclusive() || !canListenFull) && isFreeAlbum;

            if (canListenPaid) {
                if (purchasedTrackIds.contains(track.getDataId())) {//已购买
                    return 1;
                } else {
                    return 3;//未购买
                }
            } else {
                if (purchasedTrackIds.contains(track.getDataId())) {
                    return 2;
                } else {
                    return 4;//未购买
                }
            }
        }
    }

    protected static class NotPayTrackAdapter extends BaseTrackSearchItemView {

        public NotPayTrackAdapter(Context context, TrackPlayCallback callback) {
            super(context);
        }

        @Override protected int getLayoutId() {
            return R.layout.jaltalor_item_track_not_pay;
        }
    }

    protected static class TryListenTrackAdapter extends TrackItemView {

        public TryListenTrackAdapter(Context context, TrackPlayCallback callback) {
            super(context, callback);
        }

        @Override protected int getLayoutId() {
            return R.layout.jaltalor_flavor_wifi_item_track_try_listen;
        }
    }

    /**
     * The pusher is built on first use with the purchased set, then given the album, every loaded
     * row and the tapped position.
     */
    public void orderTrack(int pos) {
        if (downloader == null) {
            downloader = new PaidAlbumPusher(purchasedTrackIds);
        }
        downloader.pushAlbum(album, adapter.getItems(), pos);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_pay_impl_list;
    }
}
