/*
 * Displays a paged list of tracks inside the parent MyFMFragment and plays them through the shared
 * LocalAudioPlayer. initData borrows a TopNewsPresenter from the parent, and its callback fills
 * the adapter on refresh, on load-more or on error. Row taps and refreshPlaylist go through
 * playOrToggle: it either steers the player's existing queue or calls playAt, which rebuilds the
 * queue from every loaded row. The `tag` string is compared with the player's current tag to tell
 * whether this page owns the playback. The player listener and each row's PlayingItem redraw the
 * controls and rows, and updateSelectedTrack remembers the last track played here so the page can
 * find it again.
 */
package com.jaltalor.platform.component.myfm.page;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.MyFmTopNewsBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.component.myfm.util.PlayCountFormatter;
import com.jaltalor.platform.component.myfm.presenter.TopNewsPresenter;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.IdValidator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.player.PlayerEventAdapter;
import com.jaltalor.platform.util.callback.PlayingItem;

import java.util.List;

public class TopNewsFragment extends BaseMyFMPage<MyFmTopNewsBinding> {

    /**
     * Comes from the parent fragment; it stays null when the parent is not a MyFMFragment, and
     * then initData stops after showing the loading view.
     */
    private TopNewsPresenter trackPresenter;
    /**
     * Id of the last track reported while this page's tag was current; findPlayingPosition prefers
     * it over the "selectedTrackId" argument.
     */
    private String selectedId;
    private TopNewsAdapter adapter;
    /**
     * Set in initRecyclerView from the same id and type byte that playAt passes to PlayerExtra;
     * isPlaying and the adapter compare it with the player's current tag.
     */
    private String tag;

    /**
     * The starting track id goes into the arguments, where findPlayingPosition reads it and
     * updateSelectedTrack later overwrites it.
     */
    public static TopNewsFragment newInstance(String selectedId, int pageIndex) {
        TopNewsFragment fragment = new TopNewsFragment();

        Bundle args = new Bundle();
        args.putString("selectedTrackId", selectedId);
        args.putInt("pageIndex", pageIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_top_news;
    }

    @Override
    protected int[] getExtraPageIds() {
        return new int[]{1};
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Swaps in the white loading view before the base class receives the layout.
        bindingView.loadingLayout.setLoadingView(R.layout.jaltalor_loading_layout_loading_white);
        return bindingView.loadingLayout;
    }

    @Override
    protected void initData() {
        // The parent owns the presenter, and the callback passed here routes its results into this
        // page's adapter.
        if (getParentFragment() instanceof MyFMFragment) {
            MyFMFragment parentFragment = (MyFMFragment) getParentFragment();
            trackPresenter = parentFragment.getTrackPresenter(new TopNewsPresenter.Callback() {
                @Override
                public void onRefreshStart() {
                    bindingView.recyclerView.refreshComplete();
                }

                @Override
                public void onError(String message) {
                    // 失败时停止加载更多
                    bindingView.recyclerView.loadMoreComplete();

                    // 没有加载到数据，显示错误页面
                    if (adapter.getItems().isEmpty()) {
                        showError(message);
                    }
                }

                @Override
                public void onRefreshSuccess(List<Track> tracks) {
                    showContentView();

                    // A refresh replaces the whole list, and the full notify is needed because the
                    // item animator is disabled and stable ids are on.
                    adapter.clear();
                    adapter.addAll(tracks);
                    adapter.notifyDataSetChanged();
                    bindingView.recyclerView.loadMoreComplete();

                    playbackTracker.loadPage(1);
                }

                @Override
                public void onLoadMoreSuccess(List<Track> tracks) {
                    adapter.addAll(tracks);
                    adapter.notifyDataSetChanged();
                    bindingView.recyclerView.loadMoreComplete();
                }
            });
        }
        // Without a presenter, no list, buttons or player listener are set up and the loading view
        // stays.
        if (trackPresenter == null) {
            getLoadingLayout().showLoading();
            return;
        }

        // The adapter must exist before load(), because the callbacks write into it.
        initRecyclerView();
        bindClickListeners();

        trackPresenter.load();
        LocalAudioPlayer.getInstance().addListener(playerListener);
        // The listener only hears future events, so when audio is already playing a start event is
        // replayed to sync the play button.
        if (LocalAudioPlayer.getInstance().isPlaying()) playerListener.onTrackStart();
    }

    /**
     * Reuses the player's queue only when it runs under this tag and matches the loaded list;
     * otherwise playAt rebuilds it. With row 3 playing, tapping row 3 toggles pause, tapping row 5
     * calls playIndex(5).
     */
    private void playOrToggle(int position, boolean isTrigger) {
        LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance(getContext());
        if (tag.equals(audioPlayer.getCurrentTag()) && isPlaylistPlaying()) {
            if (audioPlayer.getCurrentIndex() == position) {
                // isTrigger is true when called from refreshPlaylist, so re-triggering the page
                // only plays and never pauses; a row tap toggles instead.
                if (isTrigger) {
                    audioPlayer.play();
                } else audioPlayer.togglePlay();
            } else {
                audioPlayer.playIndex(position);
            }
        } else {
            playAt(position);
        }
    }

    private void bindClickListeners() {
        // The transport buttons act on whatever queue the shared player holds, even when it
        // belongs to another page.
        bindingView.btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalAudioPlayer.getInstance().playPrevious();
            }
        });
        bindingView.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalAudioPlayer.getInstance().playNext();
            }
        });
        bindingView.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalAudioPlayer.getInstance().togglePlay();
            }
        });
    }

    private void initRecyclerView() {
        tag = PlayerExtra.getTag("12692228", (byte) 21);
        adapter = new TopNewsAdapter(getContext(), tag);
        adapter.setHasStableIds(true);
        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 12dp of side margin and 8dp above and below each item, so adjacent rows end up
                // 16dp apart.
                outRect.left = outRect.right = DisplayUtils.dpToPx(12.0F);

                outRect.top = DisplayUtils.dpToPx(8.0F);
                outRect.bottom = DisplayUtils.dpToPx(8.0F);
            }
        });
        // No item animator, so the frequent notifyDataSetChanged calls from player events redraw
        // rows without flicker.
        bindingView.recyclerView.setItemAnimator(null);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        bindingView.recyclerView.setLayoutManager(manager);
        bindingView.recyclerView.setAdapter(adapter);

        // Only load-more is used; onRefresh is left empty because pull refresh is disabled.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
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
            public void onItemClick(int position, View view, Track albumTrack) {
                playOrToggle(position, false);
            }
        });
    }

    /**
     * Treats the player's queue as this list when the sizes are equal and the first ids match.
     * With 20 rows and a 20-item queue whose first id matches, it returns true; after load-more
     * adds 20 more rows, 40 against 20 returns false, so the next tap rebuilds the queue.
     */
    private boolean isPlaylistPlaying() {
        List<Playable> playables = LocalAudioPlayer.getInstance().getPlaylist();
        if (playables == null || playables.isEmpty()) return false;
        String pid = playables.get(0).getId();
        if (pid == null) return false;
        if (playables.size() != adapter.getItemCount()) return false;
        return pid.equals(String.valueOf(adapter.getItem(0).getDataId()));
    }

    /**
     * The remembered selectedId wins over the argument, and a parsed id of 0 means no selection. A
     * linear scan of the loaded rows returns the first match, or -1 when the track is not in the
     * loaded pages.
     */
    private int findPlayingPosition() {
        String sid = getArguments().getString("selectedTrackId");
        long selectedTrackId = IdValidator.parseId(selectedId != null ? selectedId : sid);
        List<Track> tracks = adapter.getItems();
        if (selectedTrackId != 0 && tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getDataId() == selectedTrackId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Always replaces the queue with every loaded row, converted to playables. The playlist page
     * starts at the presenter's current page and size and spans pages 1 to the total page count,
     * and playback then jumps to the given position.
     */
    public void playAt(int position) {
        LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance();
        AlbumDetailPresenter playable = trackPresenter.getAlbumDetail();
        PlaylistPage playlistPage = new PlaylistPage(playable.getPageNum(), playable.getPageSize())
                .setStartPageIndex(1)
                .setEndPageIndex(playable.getTotalPages())
                .setPageId(1, "12692228");
        audioPlayer.setPlaylist(PlaylistUtils.toPlayables(new PlayableConverter(null), adapter.getItems()),
                new PlayerExtra(null, playlistPage, "12692228", (byte) 21));
        audioPlayer.playIndex(position);
    }

    /**
     * The callback handles start and stop, and the anonymous subclass adds buffering and
     * track-change handling. It is registered in initData and removed in onDestroyView.
     */
    private PlayerListener playerListener = new PlayerEventAdapter(new PlayerEventAdapter.PlayerEventCallback() {
        @Override
        public void onPlayStop() {
            bindingView.btnPlay.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStart() {
            // When another page's tag starts playing, this button shows the play icon, because it
            // reflects only this page's playback.
            if (!isPlaying()) {
                bindingView.btnPlay.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
            } else {
                bindingView.btnPlay.setImageResource(R.mipmap.jaltalor_my_fm_ic_stop);
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }) {
        @Override
        public void onBufferingChanged(boolean visible) {
            super.onBufferingChanged(visible);
            // The spinner replaces the play button only while this page's own queue is buffering.
            if (visible && isPlaying()) {
                bindingView.btnPlay.setVisibility(View.INVISIBLE);
                bindingView.loadingIndicator.setVisibility(View.VISIBLE);
            } else {
                bindingView.btnPlay.setVisibility(View.VISIBLE);
                bindingView.loadingIndicator.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTrackChanged(Playable track, boolean isPlaylistChanged) {
            super.onTrackChanged(track, isPlaylistChanged);
            // Redrawing all rows moves the playing animation to the new track before its id is
            // recorded.
            if (adapter != null) adapter.notifyDataSetChanged();
            updateSelectedTrack(track);
        }
    };

    public void updateSelectedTrack(Playable track) {
        // Records only while this page's tag is current, so tracks from other queues never
        // overwrite the saved selection.
        if (isPlaying() && track != null) {
            String id = track.getId();
            getArguments().putString("selectedTrackId", id);
            selectedId = id;
        }
    }

    /**
     * Means the player's current tag is this page's, not that audio is actually sounding.
     */
    public boolean isPlaying() {
        return tag.equals(LocalAudioPlayer.getInstance().getCurrentTag());
    }

    /**
     * Re-triggering the page: with no known track it plays this page's playlist on if active,
     * otherwise starts from row 0; with a known row it plays that row.
     */
    @Override
    public void refreshPlaylist() {
        // After playback starts, the list scrolls to that row and, when fewer than 5 rows remain
        // below it, fetches the next page. With 20 rows and index 16, 20 - 16 = 4 < 5, so loadMore
        // runs.
        int position = findPlayingPosition();
        if (position == -1) {
            if (isPlaying()) LocalAudioPlayer.getInstance().play();
            else playAt(0);

            int index = LocalAudioPlayer.getInstance().getCurrentIndex();
            Logger.d("MyFmFragment", "triggerAction() playIndex", index, adapter.getItemCount());
            // The player's index can be -1 or point past the loaded rows, and then there is
            // nothing to scroll to.
            if (index < 0 || index >= adapter.getItemCount()) {
                return;
            }
            bindingView.recyclerView.scrollToPosition(index);
            if (adapter.getItemCount() - index < 5) {
                trackPresenter.loadMore();
            }
        } else {
            playOrToggle(position, true);
            bindingView.recyclerView.scrollToPosition(position);
            if (adapter.getItemCount() - position < 5) {
                trackPresenter.loadMore();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the base teardown because its callbacks touch
        // bindingView.
        LocalAudioPlayer.getInstance().removeListener(playerListener);
        super.onDestroyView();
    }

    /********************************* setUserVisible ****************************************/
    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Each time the page becomes visible it asks the parent to load a cover, passing null.
        if (visible && getParentFragment() instanceof MyFMFragment) {
            ((MyFMFragment) getParentFragment()).loadCover(null);
        }
    }

    public class TopNewsAdapter extends BaseRecyclerAdapter<Track> {

        private PlayingItem playingState;

        public TopNewsAdapter(Context context, final String tag) {
            super(context);
            // Reports the player's current track id only while the player runs under this page's
            // tag; isPlaying reports the player's global state.
            playingState = new PlayingItem() {
                @Override
                public String getPlayingId() {
                    if (tag.equals(LocalAudioPlayer.getInstance().getCurrentTag()))
                        return LocalAudioPlayer.getCurrentTrackId();
                    return null;
                }

                @Override
                public boolean isPlaying() {
                    return LocalAudioPlayer.isCurrentlyPlaying();
                }
            };
        }


        @Override
        protected ItemRenderer createRenderer() {
            return new DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    return new TopNewsViewHolder(context);
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The PlayingItem is attached before super binds the row, so bind() already sees it
            // when choosing between the number and the animation.
            View itemView = holder.itemView;
            if (itemView instanceof TopNewsViewHolder) {
                ((TopNewsViewHolder) itemView).setPlayingItem(playingState);
            }
            super.onBindViewHolder(holder, position);
        }
    }

    public class TopNewsViewHolder extends BaseCustomView implements ItemBinder<Track> {

        protected PlayingItem playingState;

        protected TextView stateNumber;
        private ImageView playingAnim;

        protected TextView title;

        public TopNewsViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void initViews() {
            stateNumber = (TextView) findViewById(R.id.tv_state_number);
            playingAnim = (ImageView) findViewById(R.id.iv_playing_anim);
            title = (TextView) findViewById(R.id.tv_title);
        }

        @Override
        protected void initListeners() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_my_fm_top_news;
        }

        @Override
        public void bind(int position, Track track) {
            String id = String.valueOf(track.getDataId());
            updateStateNumber(track.getUpdatedAt(), id);
            title.setText(track.getTrackTitle());
        }

        protected void updateStateNumber(long updatedAt, String id) {
            // The playing row shows the animation and runs or stops it to match the player. Every
            // other row shows the formatted updatedAt value and stops the animation, so a recycled
            // view never keeps animating.
            if (playingState != null && playingState.getPlayingId() != null &&
                    playingState.getPlayingId().equals(id)) {
                stateNumber.setText(" ");

                playingAnim.setVisibility(View.VISIBLE);
                // The cast relies on the row layout giving this image an AnimationDrawable.
                AnimationDrawable anim = (AnimationDrawable) playingAnim.getDrawable();
                if (playingState.isPlaying()) anim.start();
                else anim.stop();
            } else {
                stateNumber.setText(PlayCountFormatter.format(updatedAt));

                playingAnim.setVisibility(View.INVISIBLE);
                ((AnimationDrawable) playingAnim.getDrawable()).stop();
            }
        }

        public void setPlayingItem(PlayingItem playingItem) {
            playingState = playingItem;
        }
    }
}
