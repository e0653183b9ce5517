/*
 * Shows the album's track list as the second tab of the pay page. In onActivityCreated it reads
 * the album from the AlbumPayHost parent, records the VIP state and the id set parsed from the
 * album's free-track ids, and sets up the list. TrackLoader fetches pages into the adapter through
 * trackCallback; the recycler view drives load-more, and a header button flips the sort order and
 * reloads. TrackAdapter picks a row view for each track from those flags. Taps on rows of type 3
 * or 4 go to the parent AlbumPayFragment, and other taps hand the whole loaded list to
 * LocalAudioPlayer and open the player.
 */
package com.jaltalor.platform.ui.album2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumPayImplListBinding;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.logic.album.pay.TrackLoadCallback;
import com.jaltalor.platform.logic.album.pay.TrackLoader;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.adapter.SubscribeAdapter;
import com.jaltalor.platform.ui.adapter.view.item.BaseTrackSearchItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.ListDividerDecoration;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.playlist.PaidPlaylistLoader;
import com.jaltalor.platform.util.track.TrackListHelper;

import java.util.List;
import java.util.Set;

public class AlbumTrackListFragment extends BaseBindingFragment<JaltalorFragmentAlbumPayImplListBinding> {
    /**
     * Player-side helper bound to the adapter. It is created in onActivityCreated and released in
     * onDestroyView.
     */
    private TrackListHelper playerLoader;
    private TrackLoader trackPresenter;
    private SubscribeAdapter trackAdapter;

    private AlbumDetail albumInfo;
    /**
     * VIP status read once before the list is set up. canTryListen and the row types depend on it.
     */
    private boolean vipUser;
    private boolean paidAlbum;
    /**
     * Ids parsed from the album's free-track id string. getItemViewType checks each non-free track
     * against this set.
     */
    public Set<Long> purchasedTrackIds;

    protected static class TryListenHolder extends BaseTrackSearchItemView {

        public TryListenHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_track_try_listen;
        }
    }

    protected static class NotPayHolder extends BaseTrackSearchItemView {
        public NotPayHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_track_not_pay;
        }
    }

    public class TrackAdapter extends SubscribeAdapter {
        /**
         * Fixed at construction. It is true when TemporaryProperties reports auth VIP free or the
         * user is VIP, so it is always true for a VIP user.
         */
        private final boolean canTryListen;

        public TrackAdapter(Context context, String trackTag) {
            super(context, trackTag);

            TemporaryProperties preferences = TemporaryProperties.getInstance(context);
            canTryListen = preferences.isAuthVipFree() || vipUser;
        }

        @Override
        protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
            return new BaseRecyclerAdapter.DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    // Type 2 uses the try-listen row and type 3 the not-paid row. Types 1 and 4
                    // fall back to the default track row.
                    if (viewType == 2) {
                        return new TryListenHolder(context);
                    } else if (viewType == 3) {
                        return new NotPayHolder(context);
                    }

                    return new BaseTrackSearchItemView<>(context);
                }
            };
        }

        /**
         * Checked in order. A VIP user on a VIP-free album gets 1, and a free track gets 1. Next,
         * if the album is VIP-free and VIP-exclusive with try-listening allowed, or is not a paid
         * album, a track in purchasedTrackIds gets 2 and any other gets 4. Otherwise a track in
         * the set gets 1 and any other gets 3. Example: a paid album, a non-VIP user, no auth flag
         * and a non-free track absent from the set gives 3.
         */
        @Override
        public int getItemViewType(int position) {
            Track track = (Track) getItem(position);
            if (vipUser && albumInfo.isVipFree()
                    && canTryListen) {
                return 1;
            }
            if (track.isFree()) {
                return 1;
            }

            boolean enabled = (albumInfo.isVipFree() && albumInfo.isVipExclusive()
                    && canTryListen) || !paidAlbum;

            if (enabled) {
                if (purchasedTrackIds.contains(track.getDataId())) {
                    return 2;
                }
                return 4;
            }

            if (purchasedTrackIds.contains(track.getDataId())) {
                return 1;
            }
            return 3;
        }
    }

    /**
     * A refresh replaces the adapter contents and a load-more appends to them. Every result,
     * success or failure, ends the recycler view's loading state through loadMoreComplete.
     */
    private TrackLoadCallback trackCallback = new TrackLoadCallback() {
        @Override
        public void onRefreshStart() {

        }

        @Override
        public void onRefreshFailure(String errorMsg) {
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onRefreshSuccess(List<Track> tracks) {
            trackAdapter.clear();
            trackAdapter.addAll(tracks);
            trackAdapter.notifyDataSetChanged();
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onLoadMoreFailure() {
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onLoadMoreSuccess(List<Track> tracks) {
            trackAdapter.addAll(tracks);
            trackAdapter.notifyDataSetChanged();
            bindingView.recyclerView.loadMoreComplete();
        }
    };

    /**
     * Forwards the recycler view's refresh and load-more requests to the track loader.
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

    private BaseRecyclerAdapter.OnItemClickListener trackItemListener = new BaseRecyclerAdapter.OnItemClickListener<Object>() {
        public void handleTrackClick(int position, View view, Track item) {
            // The row type decides the action. Types 3 and 4 go to the parent, cast to
            // AlbumPayFragment, for purchase handling, and every other type plays.
            int type = trackAdapter.getItemViewType(position);
            if (type == 3 || type == 4) {
                ((AlbumPayFragment) getParentFragment()).onTrackClick(position, item);
                return;
            }

            playerLoader.prepareForPlay();
            LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
            // Page descriptor built from the loader's list size, page size and last page index.
            // Page indexes start at 1, and the album id is the page id.
            PlaylistPage page = new PlaylistPage(trackPresenter.getListSize(), trackPresenter.getPageSize())
                    .setStartPageIndex(1)
                    .setEndPageIndex(trackPresenter.getEndPageIndex())
                    .setExtraText(albumInfo.getFreeTrackIds())
                    .setPageId(2, String.valueOf(albumInfo.getId()));
            // The whole loaded list becomes the playlist, so position indexes into it directly in
            // playAt.
            player.setPlaylist(buildPlayables(), new PlayerExtra(albumInfo, page, String.valueOf(albumInfo.getId()), (byte) 6));
            player.playAt(position);
            FragmentNavigator.openPlayer(getActivity());
            TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_ITEM_AUDIO, "index_" + position);
        }

        private List<Playable> buildPlayables() {
            // Tracks are converted as VIP-free only when the session's VIP is active and the album
            // is VIP-free.
            boolean vipFree = SessionManager.isVipActive() && albumInfo.isVipFree();
            return PlaylistUtils.toPlayableList(new PaidPlaylistLoader.PaidPlayableConverter(
                    albumInfo.getLargeCoverUrl(), albumInfo.getFreeTrackIds(), vipFree), trackAdapter.getItems());
        }

        @Override
        public void onItemClick(int position, View view, Object item) {
            handleTrackClick(position, view, (Track) item);
        }
    };

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    /**
     * vipUser, paidAlbum and purchasedTrackIds must be set before setupList, because the adapter's
     * canTryListen and row types read them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AlbumPayHost host = AlbumPayFragment.findPayHost(this);
        if (host == null) {
            return;
        }
        albumInfo = host.getAlbumInfo();
        vipUser = SessionManager.isVipActive();
        paidAlbum = PayUtils.isPaidAlbum(host.getAlbumInfo());
        purchasedTrackIds = PaidPlaylistLoader.parseIdSet(host.getAlbumInfo().getFreeTrackIds());
        playerLoader = new TrackListHelper(host.getAlbumId(), (byte) 6);
        setupList(host.getAlbumId());
    }

    private void addListHeader() {
        // The header holds a sort toggle and the album's track count.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_patch_track_list_header, null);
        final TextView sortButton = header.findViewById(R.id.tv_list_sort);
        final Drawable descIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable ascIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the loader's order and reloads from the start. The icon then shows the new
                // direction, descending or ascending.
                final boolean descending = !trackPresenter.isDescending();
                trackPresenter.setDescending(descending);
                trackPresenter.refresh();
                sortButton.setCompoundDrawables(descending ? descIcon : ascIcon, null, null, null);
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_LIST, null);
            }
        });
        TextView trackCount = header.findViewById(R.id.tv_track_count);
        trackCount.setText(String.format("（共%d首）", albumInfo.getIncludeTrackCount()));
        bindingView.recyclerView.addHeaderView(header);
    }

    /**
     * trackTag is the album id from the host. It serves as both the adapter's tag and the loader's
     * source.
     */
    private void setupList(String trackTag) {
        trackAdapter = new TrackAdapter(getContext(), trackTag);
        trackAdapter.setOnItemClickListener(trackItemListener);
        playerLoader.attach(trackAdapter);

        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        bindingView.recyclerView.setAdapter(trackAdapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(loadMoreListener);
        // The header click and the load-more listener only read trackPresenter when triggered, so
        // creating the loader after them still works.
        addListHeader();

        trackPresenter = new TrackLoader(this, trackCallback);
        trackPresenter.setSource(trackTag);
        trackPresenter.refresh();
        // The adapter takes the loader as its order source after the first refresh has been
        // requested.
        trackAdapter.setOrder(trackPresenter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_pay_impl_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // playerLoader stays null when no host was found, so it is released only if it was
        // created.
        if (playerLoader != null) {
            playerLoader.release();
        }
    }
}
