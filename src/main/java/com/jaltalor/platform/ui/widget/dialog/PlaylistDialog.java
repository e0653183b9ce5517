/*
 * Bottom-sheet dialog listing the LocalAudioPlayer's current playlist. From it the user can play
 * an item, reverse the order, and page backward or forward through the player's PlaylistLoader.
 * The constructor inflates the layout, sizes the window, and calls initPlaylist, which fills the
 * adapter from the player and wires the loader callbacks and the refresh and load-more listeners.
 * A PlayStateListener refreshes the rows on playback changes; it is registered on show and removed
 * on dismiss. The dialog also serves as the rows' OrderItem, reporting whether the order is
 * reversed and how long the list is.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.state.PlayStateListener;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.playlist.PlaylistItemView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.callback.DownloadedTrack;
import com.jaltalor.platform.util.callback.OrderItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放列表对话框
 */
public class PlaylistDialog extends Dialog implements OrderItem {

    /**
     * Player singleton obtained in initPlaylist and used for every playlist read and playback
     * command.
     */
    private LocalAudioPlayer localPlayer;
    /**
     * 播放列表
     */
    private XRecyclerView recyclerView;
    /**
     * 播放列表 适配器
     */
    private MusicAdapter adapter;
    /** 列表排序按钮 */
    private TextView sortButton;
    /**
     * True while the adapter list, and the list handed to the player, is in reverse of the loaded
     * order.
     */
    private boolean reversed = false;
    /**
     * Created in initPlaylist. It is registered only while the dialog is showing.
     */
    private PlayerListener playerListener;

    public PlaylistDialog(Context context) {
        super(context, R.style.jaltalor_bottom_dialog);
        initWindow(context);
    }

    /**
     * 设置音乐播放列表宽度和高度
     */
    private void initWindow(Context context) {
        // The content view must be set and recyclerView found before initPlaylist runs, because
        // that method uses both and looks up the episode count view.
        View view = LayoutInflater.from(context).inflate(R.layout.jaltalor_dialog_music_player_list, null, false);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window height is 0.618 of the screen height.
        layoutParams.height = DisplayUtils.percentOfScreenHeight(getContext(), 0.618f);
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(0x00000000);
        initPlaylist();
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final Drawable daoxuIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxuIcon = DisplayUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        sortButton = (TextView) view.findViewById(R.id.tv_list_sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and icon are chosen from the old flag before it flips, so after the
                // tap they name the order now in effect.
                sortButton.setText(reversed ? "正序" : "倒序");
                sortButton.setCompoundDrawables(reversed ? shunxuIcon : daoxuIcon, null, null, null);
                reversed = !reversed;
                // The adapter list is reversed in place, and that same list is then given to the
                // player as its new playlist.
                Collections.reverse(adapter.getItems());
                adapter.notifyDataSetChanged();
                // Mirrors the player's current index into the reversed list so the same track
                // stays current. With 10 items and current index 2, the new index is 10-2-1=7.
                int newIndex = adapter.getItems().size() - LocalAudioPlayer.getCurrentIndexStatic() - 1;
                playList((List<Playable>) adapter.getItems(), newIndex);
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.log("MusicPlayerListDialog", "setOnDismissListener onShow()...");
                //添加播放状态监听,用于更新播放列表
                localPlayer.addListener(playerListener);
                // Scrolls to the track the player is on each time the dialog opens.
                scrollToPosition(LocalAudioPlayer.getCurrentIndexStatic());
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the listener on dismiss stops row refreshes for a hidden dialog and
                // releases it from the player.
                localPlayer.removeListener(playerListener);
                Logger.log("MusicPlayerListDialog", "setOnDismissListener onDismiss()...");
            }
        });
    }

    private void initPlaylist() {
        localPlayer = LocalAudioPlayer.getInstance(getContext());

        //播放状态变化监听
        playerListener = new PlayStateListener(new PlayStateListener.PlayStateCallback() {
            // Both callbacks null-check the adapter because this listener is created before the
            // adapter is assigned.
            @Override
            public void refresh() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void setPlaying(boolean playing) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //添加当前播放列表
        adapter = new MusicAdapter(getContext(), this);
        adapter.addAll(localPlayer.getPlayList());

        //播放列表加载状态监听，更新播放列表
        final PlaylistLoader loader = localPlayer.getPlaylistLoader();
        // Without a loader there is no paging, and both refresh and load-more are switched off
        // below.
        if (null != loader) {
            loader.setCallback(new PlaylistLoader.PageCallback() {
                @Override
                public void onLoadFailure() {
                    recyclerView.refreshComplete();
                }

                @Override
                public void onLoadSuccess(int offset, List<Playable> playlistEntries) {
                    recyclerView.refreshComplete();
                    if (!loader.hasPreviousPage()) {
                        recyclerView.setPullRefreshEnabled(false);
                    }
                    if (!loader.hasNextPage()) {
                        recyclerView.showNoMore();
                    }
                    List<Playable> newList = localPlayer.getPlayList();
                    adapter.clear();
                    adapter.addAll(newList);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPullRefreshEnabled(null != loader && loader.hasPreviousPage());
        recyclerView.setLoadingMoreEnabled(null != loader && loader.hasNextPage());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads the previous page and load-more loads the next. Results
                // come back through the loader callback set above.
                loader.loadPreviousPage();
            }

            @Override
            public void onLoadMore() {
                loader.loadNextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Playable>() {
            @Override
            public void onItemClick(int index, View view, Playable item) {
                // The adapter position is used as the player index. This holds because a reversal
                // also hands the reversed list to the player.
                localPlayer.seekToAndPlay(index);
            }
        });

        //设置播放列表歌曲总数
        TextView tvEpisodeCount = (TextView) findViewById(R.id.tv_episode_count);
        // Shows the larger of the loader's total (0 without a loader) and the playlist size. For
        // example, 120 and 30 display （共120首）.
        tvEpisodeCount.setText(String.format("（共%d首）", Math.max(null != loader ? loader.getTotalCount() : 0, getListSize())));
    }

    /**
     * 列表滚动至指定位置，用于展开播放列表时
     */
    public void scrollToPosition(int position) {
        // Also rebuilds the adapter when the player's list has changed size since the last fill,
        // as can happen while the dialog is hidden.
        if (null != adapter) {
            // Rebuilds from the player's list only when the item count differs from the playlist
            // size. The list view is then scrolled to position + 1, one row past the adapter index.
            if (adapter.getItemCount() != getListSize()) {
                Logger.log("notifySelectChange() playlist change...", position, adapter.getItemCount());
                adapter.clear();
                adapter.addAll(localPlayer.getPlayList());
            }
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position + 1);
        }
    }

    /**
     * Reads the playing state before replacing the list and passes it to setPlayIndexAndPlay along
     * with the index.
     */
    public void playList(List<Playable> playlist, int playIndex) {
        final LocalAudioPlayer musicManager = LocalAudioPlayer.getInstance(getContext());
        boolean playingBeforeSet = musicManager.isPlaying();
        //设置播放列表
        musicManager.setPlaylist(playlist);
        musicManager.setPlayIndexAndPlay(playIndex, playingBeforeSet);
    }

    @Override
    public boolean isReverseOrder() {
        return reversed;
    }

    @Override
    public int getListSize() {
        // A null player list counts as 0 items.
        return localPlayer.getPlayList() == null ? 0 : localPlayer.getPlayList().size();
    }

    /**
     * Rebuilds the rows from the player's current list, for callers outside the dialog.
     */
    public void refreshPlaylist() {
        if (null != adapter) {
            adapter.clear();
            adapter.addAll(localPlayer.getPlayList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets each row ask for the player's current index and playing state without holding the
     * player.
     */
    public interface PlayingItem {
        int getPlayingIndex();
        boolean isPlaying();
    }

    public static class MusicAdapter extends BaseRecyclerAdapter<Playable> implements DownloadedTrack {

        /**
         * View type codes returned by getItemViewType and read in createView.
         */
        final int typeNormal = 1;
        final int typeLocked = 2;
        private Map<String, Boolean> selectionMap = new HashMap<>();
        private final PlaylistDialog dialog;

        //region 适配器构造函数
        public MusicAdapter(Context context, PlaylistDialog dialog) {
            super(context);
            this.dialog = dialog;
        }
        //endregion

        //region 加载Item布局

        /** 加载Item布局 */
        @Override
        protected ItemRenderer createRenderer() {
            // Every row is given a PlayingItem backed by the static player state, this adapter as
            // both its DownloadedTrack and its adapter, and the dialog as its OrderItem.
            return new DefaultItemBinder() {
                @Override
                public View createView(int viewType) {
                    PlaylistItemView itemView;
                    if (viewType == typeLocked) {
                        itemView = new LockedItemView(MusicAdapter.this.context);
                    } else {
                        itemView = new PlaylistItemView(MusicAdapter.this.context);
                    }
                    itemView.setPlayingItem(new PlayingItem() {
                        @Override
                        public int getPlayingIndex() {
                            return LocalAudioPlayer.getCurrentIndexStatic();
                        }

                        @Override
                        public boolean isPlaying() {
                            return LocalAudioPlayer.isPlayingSafe();
                        }
                    });
                    itemView.setDownloadedItem(MusicAdapter.this);
                    itemView.setMusicAdapter(MusicAdapter.this);
                    itemView.setOrderItem(dialog);
                    return itemView;
                }
            };
        }
        //endregion

        @Override
        public int getItemViewType(int position) {
            Playable playable = getItem(position);
            // A Playable whose getType() is 4097 is shown as a locked row; every other type uses
            // the normal row.
            if (playable.getType() == 4097) {
                return typeLocked;
            }
            return typeNormal;
        }

        /**
         * 带锁图标的条目
         */
        class LockedItemView extends PlaylistItemView {

            /**
             * Locked row: it runs the base setup, then makes the lock icon visible.
             */
            public LockedItemView(Context context) {
                super(context);
            }

            @Override
            protected void initViews() {
                super.initViews();

                findViewById(R.id.iv_lock).setVisibility(VISIBLE);
            }
        }

    }
}
