/*
 * Shows a listen list as a header and a paged track list. onActivityCreated reads the list id,
 * creates a TrackListHelper for it and starts the header load. It then builds the adapter, which
 * registers it with the helper, and starts the track load; load-more asks the track presenter for
 * later pages. Header success shows the content and fills the intro, title and cover; track pages
 * fill TrackAdapter. TrackAdapter hands the playing, download and order state to each
 * SubjectAudioViewHolder before binding, and the row highlights itself when its track is the one
 * playing. A row tap turns the loaded tracks into a playlist for LocalAudioPlayer.
 */
package com.jaltalor.platform.ui.listen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.databinding.FragmentListenListDetailHeaderBinding;
import com.jaltalor.platform.http.bean.column.ColumnContainer;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.listen.ListenListHeaderPresenter;
import com.jaltalor.platform.presenter.listen.ListenListTrackPresenter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.callback.DownloadedTrack;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.platform.util.callback.PlayingAware;
import com.jaltalor.platform.util.callback.PlayingItem;
import com.jaltalor.platform.util.track.TrackListHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 听单歌单
 */
public class ListenListTrackFragment extends HeaderRecyclerFragment<FragmentListenListDetailHeaderBinding> {

    /**
     * Created in initAdapter; the track callbacks, PlayOrderState and buildPlaylist all read it.
     */
    private TrackAdapter adapter;
    /**
     * Built in onActivityCreated from the list id and type 10; registered in initAdapter, used on
     * each tap, and released in onDestroyView.
     */
    private TrackListHelper detailLoader;

    /**
     * onActivityCreated reads only "listenListId"; the title bar text comes later from the header
     * data in bindHeader.
     */
    public static ListenListTrackFragment newInstance(String listenListId, String title) {
        ListenListTrackFragment fragment = new ListenListTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", listenListId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No title is given up front; bindHeader applies the loaded title once the header arrives.
     */
    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    protected View attachSwipe(View content) {
        return createSwipeLayout(content);
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    /**
     * No separate header view is supplied; the intro and cover live in the content layout bound as
     * contentBinding.
     */
    @Override
    protected ViewGroup getHeaderView() {
        return null;
    }

    /**
     * Builds the track list and wires paging and click-to-play; it must run after detailLoader is
     * created, because it registers the new adapter with it.
     */
    private void initAdapter(String listenId) {
        PlayOrderState state = new PlayOrderState();
        adapter = new TrackAdapter(getContext());
        // The helper is given the adapter so it can push playing and download state into it;
        // onDestroyView undoes this with unregister.
        detailLoader.register(adapter);
        // Order state is off by default and reports the adapter's current item count as its total.
        adapter.setOrderItem(state);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        // Pull-to-refresh is off, so only load-more paging drives the track presenter.
        recyclerView.setLoadingMoreEnabled(true);
        // The listener reads the trackPresenter field when load-more fires; that field is assigned
        // just after initAdapter returns.
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                trackPresenter.loadMore();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track item) {
                // The playlist is built from every track loaded so far, so the clicked position
                // indexes the same list as the adapter.
                detailLoader.prepareToPlay();
                LocalAudioPlayer localAudioPlayer = LocalAudioPlayer.getInstance(getContext());
                // The list id and type 10 are passed along so the player knows which listen list
                // the playback came from; 10 matches the value given to TrackListHelper.
                localAudioPlayer.setPlaylist(buildPlaylist(), new PlayerExtra(null, listenId, (byte) 10));
                // position indexes the playlist built one line above from the same adapter items.
                localAudioPlayer.play(position);
                FragmentNavigator.showPlayer(getActivity());
            }
        });
    }

    /**
     * Order state for the adapter rows; enabled stays false, so rows are bound with ordering
     * turned off.
     */
    class PlayOrderState implements OrderItem {
        private boolean enabled = false;

        @Override
        public boolean isReverseOrder() {
            return enabled;
        }

        @Override
        public int getListSize() {
            // Read at call time, so the size grows as pages are added.
            return adapter.getItemCount();
        }
    }

    /**
     * Turns the adapter's loaded Track items into Playables; only pages already fetched end up in
     * the playlist.
     */
    private List<Playable> buildPlaylist() {
        return PlaylistUtils.toPlayableList(
                new PlayableConverter(null)
                , adapter.getItems());
    }

    /**
     * Both presenters are created in onActivityCreated with this fragment as host, and each is
     * given the list id before its first load.
     */
    private ListenListHeaderPresenter headerPresenter;
    private ListenListTrackPresenter trackPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments come from newInstance; getArguments() is null when the fragment is built
        // without it, and this line then throws.
        String id = getArguments().getString("listenListId");
        detailLoader = new TrackListHelper(id, (byte) 10);
        headerPresenter = new ListenListHeaderPresenter(this, new ListenListHeaderPresenter.Callback() {
            @Override
            public void onSuccess(ColumnContainer.Column data) {
                // Only header success switches the loading layout to content; the track callbacks
                // never do.
                getLoadingLayout().showContent();
                bindHeader(data);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A header failure only shows a tip and leaves the loading layout as it is.
                showTip(errorMsg);
            }
        });
        headerPresenter.setListenListId(id);
        // The header and the first track page are requested one after another without waiting for
        // each other, so either may arrive first.
        headerPresenter.load();
        // The adapter must exist before trackPresenter loads, since both callbacks read adapter
        // and recyclerView.
        initAdapter(id);
        trackPresenter = new ListenListTrackPresenter(this, new ListenListTrackPresenter.Callback<Track>() {
            @Override
            public void onFailure(String errorMsg) {    // on error
                recyclerView.refreshComplete();
                // Errors only become a tip when nothing is shown yet; a failed later page leaves
                // the loaded tracks in place.
                if (adapter.getItems().isEmpty()) {
                    showTip(errorMsg);
                }
            }

            @Override
            public void onSuccess(List<Track> list, int currentPage, int pageCount, int totalCount) { //on success
                recyclerView.refreshComplete();
                // Page 1 replaces the list, so a reload does not append duplicates.
                if (currentPage == 1) { // 第一页
                    adapter.clear();
                }
                // With pageCount 3, page 3 or higher shows the no-more footer; the page's tracks
                // are still added after it.
                if (currentPage >= pageCount) { //最后一页
                    recyclerView.showNoMore();
                }
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
        trackPresenter.setListenListId(id);
        // Requests the first page; later pages come only through onLoadMore.
        trackPresenter.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter registered in initAdapter so the helper stops updating a view that
        // is gone.
        detailLoader.unregister();
    }

    /**
     * Called from the header presenter's success callback with the loaded column.
     */
    public void bindHeader(ColumnContainer.Column data) {
        // An empty intro hides the text view instead of leaving a blank gap.
        if (!TextUtils.isEmpty(data.getIntro())) {
            contentBinding.tvIntro.setText(data.getIntro());
        } else {
            contentBinding.tvIntro.setVisibility(View.GONE);
        }
        // The title bar binding may be null; the title is applied only when it exists.
        if (titleBarBinding != null) {
            CommonTitleView.TitleConfig config = CommonTitleView.createConfig(data.getTitle());
            config.transparent = true;
            titleBarBinding.titleView.applyConfig(config);
            titleBarBinding.titleView.setActivity(getActivity());
        }
        // Without a cover URL the cover view is hidden and no image is loaded.
        if (TextUtils.isEmpty(data.getCoverUrl())) {
            contentBinding.ivCover.setVisibility(View.GONE);
        } else {
            ViewGroup.MarginLayoutParams headerLayoutParams = (ViewGroup.MarginLayoutParams) contentBinding.ivCover.getLayoutParams();
            // The top margin equals the status bar height so the cover sits below it under the
            // transparent title bar.
            headerLayoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            // Corners are rounded with a 10dp radius, converted to pixels for the current screen.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(DisplayUtils.dp2px(10.0F), 0);
            ImageLoader.with(getContext()).load(data.getCoverUrl()).bitmapTransform(transformation).into(new ImageLoader.Target() {
                @Override
                public void onResourceReady(Drawable drawable) {
                    // The intrinsic sizes come from the drawable as loaded, after the
                    // rounded-corner transform.
                    int pictureWidth = drawable.getIntrinsicWidth();
                    int pictureHeight = drawable.getIntrinsicHeight();
                    contentBinding.ivCover.setImageDrawable(drawable);
                    // The image's own width and height are passed to the cover view so its size
                    // follows the loaded picture's proportions.
                    contentBinding.ivCover.setImageSize(pictureWidth, pictureHeight);
                    contentBinding.ivCover.requestLayout();
                }
            });
        }
    }


    /**
     * Adapter for track rows; it holds the playing, download and order state and hands it to each
     * row while binding.
     */
    public static class TrackAdapter extends BaseRecyclerAdapter<Track> implements DownloadedTrack, PlayingAware {

        /**
         * Set through setPlayingItem and copied into every row on bind; when it is null no row is
         * highlighted.
         */
        private PlayingItem playingItem;
        private OrderItem orderItem;
        private Map<String, Boolean> downloadedMap = new HashMap<String, Boolean>();

        public TrackAdapter(Context context) {
            super(context);
        }

        /**
         * Every view type gets the same row view, so viewType is not consulted.
         */
        @Override
        protected ItemRenderer createRenderer() {
            return new DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    return new SubjectAudioViewHolder(context);
                }
            };
        }

        /**
         * Given the PlayOrderState from initAdapter and passed unchanged to each row.
         */
        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        @Override
        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rcHolder, int position) {
            // Each row's itemView is a SubjectAudioViewHolder, as createRenderer builds it.
            SubjectAudioViewHolder holder = (SubjectAudioViewHolder) rcHolder.itemView;
            holder.setPlayingItem(playingItem);
            // The adapter itself is each row's DownloadedTrack.
            holder.setDownloadedItem(this);
            holder.setOrderItem(orderItem);
            // State is set before super binds the data, so bindData already sees the current
            // playing item.
            super.onBindViewHolder(rcHolder, position);
        }
    }

    /**
     * One track row showing cover, title, play count and duration, and highlighting the track that
     * is playing.
     */
    public static class SubjectAudioViewHolder extends BaseCustomView implements ClickHost, ItemBinder<Track> {

        /**
         * The adapter position from setClickListener; onClick reports it with download taps.
         */
        protected int position;

        private TextView titleView;
        private TextView playCountView;
        protected ImageView coverImage;
        private TextView durationView;
        private ImageView playingIcon;

        /**
         * Shared from the adapter, so all rows compare against the same playing item.
         */
        protected PlayingItem playingItem;
        protected ClickHost.OnItemClickListener clickListener;
        /**
         * The last bound track; onClick puts it into the clicked view's tag.
         */
        protected Track track;
        private DownloadedTrack downloadedItem;
        private OrderItem orderItem;

        public SubjectAudioViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void initViews() {
            playingIcon = (ImageView) findViewById(R.id.iv_playing_anim);
            coverImage = (ImageView) findViewById(R.id.iv_img_icon);
            titleView = (TextView) findViewById(R.id.tv_title);
            playCountView = (TextView) findViewById(R.id.tv_play_count);
            durationView = (TextView) findViewById(R.id.tv_duration);
        }

        @Override
        protected void initListeners() {

        }

        @Override
        protected void initData() {

        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_subject_audio;
        }

        @Override
        public void bindData(int position, Track item) {
            this.track = item;
            // The track's data id is turned into a string so it can be compared with the player's
            // playing id.
            updatePlayingState(position, String.valueOf(track.getDataId()));
            BitmapTransforms.loadImage(coverImage, item.getCoverUrl(),
                    R.mipmap.jaltalor_loading_img_1_to_1, 4, 52, 52);
            titleView.setText(item.getTrackTitle());
            playCountView.setText(FormatUtils.formatCount(item.getPlayCount()));
            durationView.setText(FormatUtils.formatDuration(item.getDuration()));
        }

        /**
         * Runs on every bindData, so each redraw, such as after notifyDataSetChanged, brings a
         * row's highlight up to date with the current playingItem.
         */
        protected void updatePlayingState(int position, String id) {
            // A row is marked as playing only when a playing item exists, has a non-null id and
            // that id matches this track.
            if (playingItem != null && playingItem.getPlayingId() != null && (playingItem.getPlayingId().equals(id))) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.jaltalorColorTheme));
                coverImage.setSelected(true);
                playingIcon.setVisibility(View.VISIBLE);
                // The playing icon's drawable must be an AnimationDrawable, or this cast throws.
                AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
                // A paused track keeps the highlight and the icon, but its animation stops.
                if (playingItem.isPlaying()) {
                    anim.start();
                } else {
                    anim.stop();
                }
            } else {
                // Every visual change from the playing branch is undone, because recycled rows may
                // have shown another track as playing.
                coverImage.setSelected(false);
                playingIcon.setVisibility(View.INVISIBLE);
                titleView.setTextColor(getContext().getResources().getColor(R.color.jaltalor_item_title));
                AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
                anim.stop();
            }
        }

        /**
         * Stores the listener and position that onClick later reports.
         */
        @Override
        public void setClickListener(OnItemClickListener listener, int position) {
            this.clickListener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the download button reports a click; the row's track is put in the view tag so
            // the listener can read it.
            if (v.getId() == R.id.iv_download && clickListener != null) {
                v.setTag(track);
                clickListener.onItemClick(v, position);
            }
        }

        /**
         * The three setters are called by TrackAdapter on every bind, before bindData.
         */
        public void setDownloadedItem(DownloadedTrack downloadedItem) {
            this.downloadedItem = downloadedItem;
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }


    }

}
