/*
 * A single channel page in the FM pager. It loads the channel's tracks through the parent's shared
 * ChannelPresenter. It shows either the first loaded track or the player's current item in its
 * header, and mirrors the player state in its play and pause buttons. Its tracker gets one extra
 * trigger, TRIGGER_VIEW_SWITCH, which is started after each load result and stopped before each
 * reload. When the tracker fires, refreshPlaylist either resumes this channel or installs the
 * loaded tracks as the playlist. The page counts as playing when the player's current key equals
 * the tag built from its id and type 20.
 */
package com.jaltalor.platform.component.myfm.page;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.component.myfm.presenter.ChannelPresenter;
import com.jaltalor.platform.component.myfm.presenter.ChannelPresenter.ChannelLoadCallback;
import com.jaltalor.platform.databinding.ChannelBinding;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.player.PlayerEventAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelTracksFragment extends BaseMyFMPage<ChannelBinding> {
    /**
     * The value 1 does not clash with the base class trigger ids 20000 and 20001.
     */
    private static final int TRIGGER_VIEW_SWITCH = 1;

    private ChannelPresenter channelPresenter;
    private String channelId;
    private String channelTag;
    private List<Track> tracks;
    /**
     * Counts reload attempts made from refreshPlaylist; reset on every visibility change and when
     * initData starts loading.
     */
    private int retryCount = 0;

    private ChannelLoadCallback loadCallback = new ChannelLoadCallback() {

        @Override
        public void onError(String error) {
            // The trigger starts on error too, so the tracker can still reach refreshPlaylist,
            // whose null-tracks branch reloads.
            showError(null);
            playbackTracker.start(TRIGGER_VIEW_SWITCH);
        }

        @Override
        public void onTracksLoaded(List<Track> tracks) {
            // tracks may be null here: initData passes null when this channel is already playing,
            // and the header then reads from the player instead.
            ChannelTracksFragment.this.tracks = tracks;
            updateHeader();
            getLoadingLayout().showContent();

            playbackTracker.start(TRIGGER_VIEW_SWITCH);
        }
    };

    private PlayerListener playerListener = new PlayerEventAdapter(new PlayerEventAdapter.PlayerEventCallback() {
        @Override
        public void onPlayStart() {
            // Shows the stop icon only when the started track belongs to this channel.
            if (!isCurrentChannelPlaying()) {
                bindingView.playButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
            } else {
                bindingView.playButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_stop);
            }
        }

        @Override
        public void onPlayStop() {
            bindingView.playButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
        }
    }) {
        @Override
        public void onPlayingChanged(boolean isPlaying) {
            super.onPlayingChanged(isPlaying);
            // Pause shows only while this channel plays; playback of another channel leaves the
            // play button visible.
            if (isPlaying && isCurrentChannelPlaying()) {
                bindingView.playButton.setVisibility(View.INVISIBLE);
                bindingView.pauseButton.setVisibility(View.VISIBLE);
            } else {
                bindingView.playButton.setVisibility(View.VISIBLE);
                bindingView.pauseButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTrackChanged(Playable track, boolean isCompletion) {
            super.onTrackChanged(track, isCompletion);
            updateHeader();
        }
    };

    public static ChannelTracksFragment newInstance(String channelId, int pageIndex) {
        ChannelTracksFragment fragment = new ChannelTracksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("pageIndex", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_my_fm_item;
    }

    private void bindClickListeners() {
        bindingView.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalAudioPlayer.getInstance().previous();
            }
        });
        bindingView.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalAudioPlayer.getInstance().next();
            }
        });
        bindingView.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap loads tracks only when nothing is loaded and another channel is
                // playing; otherwise it toggles the player. The view-switch trigger stays stopped
                // until loadCallback restarts it.
                if (tracks == null && !isCurrentChannelPlaying()) {
                    playbackTracker.stop(TRIGGER_VIEW_SWITCH);
                    showLoading();
                    channelPresenter.loadTracks(channelId, loadCallback);
                } else {
                    LocalAudioPlayer.getInstance().togglePlay();
                }
            }
        });
    }

    private boolean isCurrentChannelPlaying() {
        // Compares the player's current key with the tag that initData built from this page's id
        // and type 20.
        return channelTag.equals(LocalAudioPlayer.getInstance().getCurrentTrackKey());
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        // Any visibility change gives refreshPlaylist a fresh budget of reload attempts.
        retryCount = 0;
        if (isVisibleToUser) {
            if (getParentFragment() instanceof MyFMFragment) {
                // On show, the parent's cover switches to this page's entry; getChannelTitle
                // returns a cover URL, not a title.
                final int pageIndex = getArguments().getInt("pageIndex", -1);
                ((MyFMFragment) getParentFragment()).loadCover(((MyFMFragment) getParentFragment()).getChannelTitle(pageIndex));
            }
        }
    }

    @Override
    protected int[] getExtraPageIds() {
        return new int[] {TRIGGER_VIEW_SWITCH};
    }

    @Override
    protected void initData() {
        channelId = getArguments().getString("channelId");
        // String.valueOf turns a missing id into the text "null" instead of throwing.
        channelTag = PlayerExtra.getTag(String.valueOf(channelId), (byte) 20);

        if (getParentFragment() instanceof MyFMFragment) {
            channelPresenter = ((MyFMFragment) getParentFragment()).getChannelPresenter();
        }

        // Without a presenter the page shows the failure text and stops here, so no click handlers
        // or player listener are attached.
        if (channelPresenter == null) {
            showError(null);
            return;
        } else {
            retryCount = 0;
            // If this channel already plays, nothing is fetched and the loaded callback runs with
            // null tracks.
            if (isCurrentChannelPlaying()) {
                loadCallback.onTracksLoaded(null);
            } else {
                channelPresenter.loadTracks(channelId, loadCallback);
            }
        }
        bindClickListeners();

        LocalAudioPlayer.getInstance().addListener(playerListener);
        // Fires onTrackStart once by hand when the player is already playing, since that start
        // happened before the listener was added.
        if (LocalAudioPlayer.getInstance().isPlaying()) {
            playerListener.onTrackStart();
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        LoadingLayout loadingLayout = LoadingLayout.wrap(bindingView.contentView);
        loadingLayout.setLoadingLayout(R.layout.jaltalor_loading_layout_loading_white);
        return loadingLayout;
    }

    @Override
    public void refreshPlaylist() {
        // When this channel is already the one playing, the trigger plays on instead of
        // restarting the list.
        if (isCurrentChannelPlaying()) {
            LocalAudioPlayer.getInstance().play();
            return;
        }

        // With no tracks, playback stops and a reload is tried. retryCount counts calls: calls 1
        // and 2 reload, and the third and later ones only stop the player until a visibility
        // change resets the count.
        if (tracks == null) {
            Logger.debug("MyFmTAG", "triggerAction() mTracks is Null.");
            LocalAudioPlayer.getInstance().stop();
            retryCount++;
            if (retryCount > 2) {
                return;
            }
            playbackTracker.stop(TRIGGER_VIEW_SWITCH);
            showLoading();
            channelPresenter.loadTracks(channelId, loadCallback);
            return;
        }
        final LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance(getContext());

        ArrayList<Playable> playables = PlaylistUtils.toPlayables(
                new PlayableConverter(null), tracks);
        // Built with Integer.MAX_VALUE for both constructor values, start and end index 1, and
        // page id type 10 with the channel id. The extra below uses the same id and type 20 that
        // initData passes to PlayerExtra.getTag.
        PlaylistPage playlistPage = new PlaylistPage(Integer.MAX_VALUE, Integer.MAX_VALUE)
                .setStartPageIndex(1)
                .setEndPageIndex(1)
                .setPageId(10, String.valueOf(channelId));
        PlayerExtra extra = new PlayerExtra(null, playlistPage, String.valueOf(channelId), (byte) 20);
        audioPlayer.setPlaylist(playables, extra);
        // Playback starts at the first loaded track.
        audioPlayer.playAt(0);

        getLoadingLayout().showContent();
    }

    public void updateHeader() {
        if (bindingView == null) {
            return;
        }
        // For another channel the header previews the first loaded track, with an empty album part
        // when the track has no album. For this channel it shows the player's current item and is
        // left as is if there is none.
        if (!isCurrentChannelPlaying()) {
            if (tracks != null && !tracks.isEmpty()) {
                final Track track = tracks.get(0);
                bindingView.titleText.setText(track.getTrackTitle());
                bindingView.albumText.setText(String.format("专辑：%s", track.getAlbum() != null? track.getAlbum().getAlbumTitle() : ""));
            } else {
                bindingView.titleText.setText("");
                bindingView.albumText.setText("");
            }
            return;
        }

        final Playable currentPlayable = LocalAudioPlayer.getInstance().getCurrentPlayable();
        if (currentPlayable == null) {
            return;
        }
        bindingView.titleText.setText(currentPlayable.getTitle());
        bindingView.albumText.setText(String.format("专辑：%s", currentPlayable.getAlbumTitle()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in initData.
        LocalAudioPlayer.getInstance().removeListener(playerListener);
    }

    @Override
    protected void showError(String error) {
        // The content view is shown before the binding check, so the loading state clears even
        // when no binding exists.
        showContentView();
        if (bindingView == null) {
            return;
        }
        bindingView.titleText.setText("加载失败~");
        bindingView.albumText.setText("");
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        if (bindingView == null) {
            return;
        }
        bindingView.titleText.setText("");
        bindingView.albumText.setText("");
    }
}
