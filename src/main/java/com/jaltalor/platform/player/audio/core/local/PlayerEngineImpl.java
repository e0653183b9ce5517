/*
 * Plays the tracks of a Playlist through one PlayerEngine at a time. That engine comes from a
 * configured factory when one is set, otherwise from DefaultMediaPlayer, and it is replaced
 * whenever the selected track changes or the engine reports needsRebuild. play(boolean) requests
 * audio focus, then reuses or rebuilds the engine, applies any stored seek, and either starts
 * playback at once or leaves the start to onPrepared. The completion and error callbacks attached
 * in buildPlayer use the playlist's mode to decide whether to repeat, advance, pause or stop. At
 * the end of the list they may load another page, and a successful load calls next again. While a
 * listener is set, a Handler reports progress once a second.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.PlayerControls;
import com.jaltalor.platform.player.audio.core.Player;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.listener.PlayerDataSource;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playlist;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.player.audio.state.AudioFocusHelper;
import com.jaltalor.platform.player.audio.state.GsonHelper;
import com.jaltalor.platform.player.audio.state.Logger;
import com.jaltalor.platform.player.audio.state.PlayerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个播放队列的播放引擎。
 * 内部使用{@link MediaPlayer}。
 * 外部使用者使用{@link Player}接口来访问这个类。
 */
public class PlayerEngineImpl implements Player {

    /**
     * 用于创建播放器的上下文对象。
     */
    private final Context context;
    /**
     * Handed to each engine when buildPlayer creates it, so changing this field affects only
     * engines built afterwards.
     */
    private PlayerControls eventListener;
    /**
     * 当前播放的播放器。
     */
    private PlayerEngine currentPlayer;
    /**
     * 播放器播放事件监听对象。
     */
    private PlayerListener listener;
    /**
     * Passed to the engine factory and to DefaultMediaPlayer each time an engine is created.
     */
    private PlayerDataSource dataSource;
    /**
     * 如果使用{@link #seekTo(int)}配合随后播放正确的音频进行恢复播放进度，则该方法使用了临时变量记录待恢复的播放位置。
     */
    private int seekPosition;
    /**
     * Set by setProgressId. play(boolean) applies seekPosition only when the rebuilt engine's
     * playable id equals this value, and it clears both fields either way.
     */
    private String pendingTrackId;
    /**
     * 音频焦点管理。
     */
    private AudioFocusHelper playbackLock;

    /**
     * 时间窗口内的连续失败次数，见{@link #buildPlayer(Playable)}中的错误处理。
     */
    private long errorCount;
    /**
     * Marks the start of the 1000 ms window used to count -1 errors. It is updated only when a new
     * window begins, so the window is measured from the first error in it.
     */
    private long lastErrorTime;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the constructor must run
     * on a thread that has one.
     */
    private Handler handler;

    private boolean started = false;

    /**
     * 仅用于播放器启动的时候的播放模式的初始化。这个变量就不用于获取当前播放模式。
     * 而获取当前播放模式要通过播放队列{@link #playlist}对象去获取，因为模式值是绑定于播放队列的。
     * 在此，只用于播放队列未初始化时，给{@link #setPlayList(List)}进行初始化的值。
     * @see #playlist
     * @see #setPlaybackMode(PlaybackMode)
     */
    private PlaybackMode playbackMode = PlaybackMode.NORMAL;
    /**
     * 播放队列对象。
     */
    private Playlist playlist = null;

    /**
     * The mode given here only seeds playlists that setPlayList creates later, and the error
     * counters start empty.
     */
    public PlayerEngineImpl(Context context, PlaybackMode playbackMode,PlayerDataSource dataSource) {
        this.context = context;
        this.playbackMode = playbackMode;
        this.dataSource = dataSource;
        lastErrorTime = 0;
        errorCount = 0;
        handler = new Handler();
    }

    /**
     * 为指定音频创建并异步准备播放器。
     * @param playable 要播放的音频
     * @return 创建的播放器，无法播放时为null
     */
    private PlayerEngine buildPlayer(Playable playable) {
        if (Logger.verboseEnabled) {
            Logger.verbose("PlayerEngineImpl", "build() playList.track = "+ GsonHelper.toJson(playable));
        }
        // createPlayer always returns an engine, so nothing below checks player for null.
        PlayerEngine player = createPlayer(playable);
        // Type 4097 is reported as stream error -202002 and stops playback through stop(), which
        // releases the current player and fires onTrackStop; the caller then gets null.
        if (playable.getType() == 4097) {
            // Both rejection branches read playlist without a null check. The only caller,
            // play(boolean), calls this method only when playlist is set.
            if (listener != null) {
                listener.onTrackStreamError(-202002, 4097);
                listener.onTrackChanged(playlist.getSelectedTrack(),false);
            }
            stop();
            return null;
        }
        // TextUtils.isEmpty is true for both null and an empty string, so a missing URL is
        // reported as error (-1, -1) and stops playback, just like the type check above.
        if (TextUtils.isEmpty(playable.getUrl())) {
            if (listener != null) {
                listener.onTrackStreamError(-1, -1);
                listener.onTrackChanged(playlist.getSelectedTrack(),false);
            }
            stop();
            return null;
        }
        try {
            // Auto start stays off here; play(boolean) later sets pending start while the player is still
            // preparing, and onPrepared checks isAutoStart before it starts.
            player.setAutoStart(false);
            player.setPlayable(playable);
            // Callbacks from the engine go to the shared event listener, which was captured when
            // this engine was built.
            player.setEventCallback(eventListener);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Logger.verbose("PlayerEngineImpl", "build() onCompletion()");
                    // A completion that arrives while the engine is still preparing is only
                    // logged. No track advance and no listener call happens.
                    if (!player.isPreparing()) {
                        boolean isLastTrackOnList = true;
                        if (listener != null) {
                            // A false result from the listener means it has dealt with the
                            // completion itself, so no mode handling runs. Without a listener, the
                            // default is to run the mode handling.
                            isLastTrackOnList = listener.onTrackCompletion();
                        }
                        if (isLastTrackOnList) {
                            if (PlayerEngineImpl.this.getPlaybackMode() == PlaybackMode.SINGLE_REPEAT) {
                                Logger.verbose("PlayerEngineImpl", "build() onCompletion() SINGLE_REPEAT");
                                play();
                            } else if (PlayerEngineImpl.this.getPlaybackMode() == PlaybackMode.SHUFFLE) {
                                next();
                            } else {
                                // This is true only on the last track when no further page can be
                                // loaded. Example: NORMAL mode on the last track with no loader
                                // means next is skipped and onListCompletion fires. LIST_COMPLETE
                                // also pauses. Any other mode calls next and still fires
                                // onListCompletion.
                                boolean requestedPlayable = playlist != null && playlist.isLastTrackOnList() && null == getNextPageLoader();
                                if (PlayerEngineImpl.this.getPlaybackMode() == PlaybackMode.NORMAL || PlayerEngineImpl.this.getPlaybackMode() == PlaybackMode.LIST_COMPLETE) {
                                    if (requestedPlayable) {
                                        ;// Don't go to next.
                                    } else {
                                        next();
                                    }
                                } else {
                                    next();
                                }

                                if (requestedPlayable) {
                                    if (listener != null) {
                                        listener.onListCompletion();
                                    }
                                    if (PlayerEngineImpl.this.getPlaybackMode() == PlaybackMode.LIST_COMPLETE) {
                                        pause();
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.verbose("PlayerEngineImpl", "build() mediaPlayer is preparing");
                    }
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Preparing is cleared before the start check, so the play() call below takes
                    // the direct start path and does not defer again.
                    player.setPreparing(false);
                    Logger.verbose("PlayerEngineImpl", "PlayerEngineImpl onPrepared()");
                    // The engine starts only if its track still matches the playlist selection. An
                    // engine that finishes preparing for a track that is no longer selected stays
                    // idle.
                    if (isSameTrack(player.getPlayable()) && player.isAutoStart()) {
                        player.setPendingStart(false);
                        play();
                    }
                }
            });
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    Logger.verbose("PlayerEngineImpl", "PlayerEngineImpl onBufferingUpdate() percent = "+percent);
                    // The percentage is stored on the engine before it is forwarded to the
                    // listener.
                    player.setBufferPercent(percent);
                    if (listener != null) {
                        listener.onTrackBuffering(percent);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Logger.warn("PlayerEngineImpl", "PlayerEngineImpl fail, what ("+ what + ") extra (" + extra + ")");
                    long now;
                    // MEDIA_ERROR_UNKNOWN and -202002 stop playback at once. Every other code
                    // besides -1 returns false without stopping.
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        case -202002:
                            if (listener != null) {
                                listener.onTrackStreamError(what, extra);
                            }
                            stop();
                            return true;
                        case -1:
                            // Worked case: errors at t=0, 400 and 800 ms give counts 1, 2 and 3,
                            // and the third one stops playback. An error 1200 ms after the first
                            // instead starts a new window with the count reset to 1.
                            now = System.currentTimeMillis();
                            if (now - lastErrorTime > 1000L) {
                                errorCount = 1;
                                lastErrorTime = now;
                                Logger.warn("PlayerEngineImpl", "PlayerEngineImpl "+errorCount+" fail within FAIL_TIME_FRAME");
                                return false;
                            } else {
                                errorCount++;
                            }
                            if (errorCount > 2L) {
                                Logger.warn("PlayerEngineImpl", "PlayerEngineImpl too many fails, aborting playback");
                                if (listener != null) {
                                    listener.onTrackStreamError(what, extra);
                                }
                                stop();
                                return true;
                            }
                            return false;
                    }
                    return false;
                }
            });
            Logger.debug("PlayerEngineImpl", "Player [buffering] " + player.getPlayable().getTitle());
            // The flag is set before prepareAsync, so callbacks that arrive during preparation see
            // it. onPrepared clears it again.
            player.setPreparing(true);
            player.prepareAsync();
            // The listener hears about the track change as soon as preparation starts, not when it
            // finishes.
            if (listener != null) {
                listener.onTrackChanged(playlist.getSelectedTrack(),false);
            }
            return player;
        } catch (Exception e) {
            // Any exception while the engine is being set up is logged with the URL, and the
            // method returns null. The listener gets no error call on this path.
            Logger.logWarningWithError("PlayerEngineImpl", "build() path = "+playable.getUrl(),e);
        }

        return null;
    }

    /**
     * Returns false whenever left is null, even when right is null too.
     */
    public static boolean safeEquals(Object left, Object right) {
        return left != null && left.equals(right);
    }

    private boolean isSameTrack(Playable playable) {
        Playable current = playlist != null ? playlist.getSelectedTrack() : null;
        if (playable != null && playable.getUrl() != null && current != null) {
            String yours;
            String currents;
            // When the given playable's URL is the literal "AutoFill", tracks are matched by id;
            // otherwise they are matched by URL. Example: two tracks with equal URLs match even if
            // their ids differ.
            if (playable.getUrl().equals("AutoFill")) {
                yours = playable.getId();
                currents = current.getId();
            } else {
                yours = playable.getUrl();
                currents = current.getUrl();
            }
            return safeEquals(yours, currents);
        }
        return false;
    }

    /**
     * 为描述的播放数据创建一个播放器。
     * 优先使用了{@link PlayerSettings.EngineFactory}去创建，如果结果为空，则再使用{@link DefaultMediaPlayer}去创建。
     * @param playable The description.
     * @return The player created by description. It is worked for the description. Never be null.
     */
    private PlayerEngine createPlayer(Playable playable) {
        PlayerEngine customPlayer;
        PlayerSettings.EngineFactory customPlayerIfPossible = PlayerSettings.getEngineFactory();
        if(customPlayerIfPossible != null) {
            customPlayer = customPlayerIfPossible.createEngine(context, playable, dataSource);
        } else {
            customPlayer = null;
        }
        if(null != customPlayer) {
            return customPlayer;
        } else {
            DefaultMediaPlayer mediaPlayer = new DefaultMediaPlayer(context, dataSource);
            // Only the default engine gets the music stream type. An engine from the factory is
            // returned exactly as created.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            return mediaPlayer;
        }
    }

    /**
     * Returns a loader only when the playlist manager exists, it has a current page, the factory
     * returns a loader for that page, and the loader reports a next page. Otherwise it returns
     * null.
     */
    private final PlaylistLoader getNextPageLoader() {
        if(PlayerService.getPlaylistManager()==null){
            return null;
        }
        PlaylistPage nextPage = PlayerService.getPlaylistManager().getPlaylistPage();
        if(null == nextPage){
            return null;
        }else{
            PlaylistLoader loader = PlaylistLoader.Factory.getPageLoader(nextPage);
            return (loader != null && loader.hasNextPage())? loader :null;
        }
    }

    /**
     * Prevents a second page load from starting while one is in progress. Either callback resets
     * it.
     */
    private boolean loadingNextPage = false;
    /**
     * Load next page,
     * @return <CODE>true</CODE> if a next page exists and its loading was started or is in progress,
     * otherwise <CODE>false</CODE>.
     */
    private boolean loadNextPlaylistPage() {
        PlaylistLoader pageLoader = getNextPageLoader();
        if(pageLoader == null) {
            return false;
        }
        // A second request while a page is loading reports true, so next waits for that load
        // instead of wrapping or stopping.
        if(loadingNextPage) {
            Logger.debug("PlayerEngineImpl", "loadPlaylistNextPage() isLoadingNextPage ...");
            return true;
        }
        loadingNextPage = true;
        // The callback is attached again before every load, so a callback set earlier on this
        // loader is replaced.
        pageLoader.setCallback(new PlaylistLoader.PageCallback() {
            @Override
            public void onLoadSuccess(int currentIndex, List<Playable> playables) {
                loadingNextPage = false;
                // After a successful page load, next runs again, so playback moves on to the
                // first newly added track.
                next();
            }

            @Override
            public void onLoadFailure() {
                loadingNextPage = false;
            }
        });
        pageLoader.loadNextPage();
        return true;
    }

    private void releasePlayer() {
        if (currentPlayer != null) {
            // Progress updates stop before the engine is released, so the updater never reports
            // from a released engine.
            handler.removeCallbacks(progressUpdater);
            try {
                // An IllegalStateException from stop is ignored. The finally block always releases
                // the engine and clears the field, so calling this again is a no-op.
                currentPlayer.stop();
            } catch (IllegalStateException e) {
            } finally {
                currentPlayer.release();
                currentPlayer = null;
            }
        }
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 when no engine exists.
        return currentPlayer != null ? currentPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void setSpeed(float speed) {
        if (currentPlayer != null) {
            currentPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (currentPlayer != null)
            currentPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void seekTo(int time) {
        if (Logger.verboseEnabled) {
            Logger.verbose("PlayerEngineImpl", "seekTo() time = "+time+"   mCurrentMediaPlayer = "+currentPlayer);
        }
        if (currentPlayer != null) {
            // With an engine present the seek goes straight to it, and any stored seekPosition is
            // left untouched.
            currentPlayer.seekTo(time);
        } else {
            // With no player yet, the seek is stored and applied by play(boolean) only if the rebuilt
            // track's id matches pendingTrackId.
            seekPosition = time;
        }
    }

    /**
     * 选择播放列表中的一个，选择并播放。
     * @param playableAt 选择播放列表中的一个Playable对象载入播放。此数据是播放列表中的一项数据对象。
     * @param autoStart 为true时选择后立即开始播放。
     */
    @Override
    public void seekAndPlay(int playableAt, boolean autoStart) {
        if (playlist != null) {
            playlist.select(playableAt);
            // Without autoStart, only the selection changes. The current engine keeps playing its
            // old track until play runs and rebuilds it.
            if (autoStart) {
                play();
            }
        }
    }

    @Override
    public void setEventCallback(PlayerControls eventListener) {
        this.eventListener = eventListener;
    }

    public void setPlaybackLock(AudioFocusHelper playbackLock) {
        this.playbackLock = playbackLock;
    }

    @Override
    public void addListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPlaybackMode(PlaybackMode mode) {
        // The mode is kept for playlists created later and is also pushed into the current
        // playlist, which is what getPlaybackMode reads.
        playbackMode = mode;
        if (playlist != null) {
            playlist.setPlaylistPlaybackMode(mode);
        }
    }

    @Override
    public void setProgressId(String id) {
        // Must be set before play(boolean) runs for a stored seek to be applied.
        this.pendingTrackId = id;
    }

    /**
     * Reschedules itself every 1000 ms as long as a listener is set, even when no engine exists.
     * It stops only through removeCallbacks or when listener is null. Position is divided by 1000,
     * so 65400 is reported as 65.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                if (currentPlayer != null) {
                    listener.onTrackProgress(currentPlayer.getTrackDuration(), currentPlayer.getCurrentPosition()/1000);
                }
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    public void setPlayList(List<Playable> playList) {
        Logger.verbose("PlayerServiceTAG", "setPlaylist() playList = "+ playList.size());
        // The list is cast to ArrayList, so any other List type throws ClassCastException. An
        // empty list clears the playlist, which turns later play calls into no-ops. The current
        // engine is not released here.
        if (!playList.isEmpty()) {
            playlist = new Playlist((ArrayList<Playable>) playList, playbackMode);
        } else {
            playlist = null;
        }
    }

    /**
     * @param startWhenPrepared 正在准备时，是否在准备完成后自动开始播放。
     */
    public void play(boolean startWhenPrepared) {
        // Without a listener, nothing can play and any existing engine is released.
        if(listener == null) {
            Logger.verbose("PlayerEngineImpl", "play() mPlayerEngineListener.onTrackStart() is false.");
            releasePlayer();
            return;
        }
        // Audio focus is requested through playbackLock without a null check, so setPlaybackLock
        // must be called before play runs with a playlist set, and before pause.
        if (playlist != null) {
            // request audio focus
            playbackLock.requestFocus();
            if (currentPlayer == null) {
                // An engine built just now matches the selection, so the rebuild check below
                // replaces it only if it reports needsRebuild.
                currentPlayer = buildPlayer(playlist.getSelectedTrack());
            }
            // Check if it can reuse current player
            if (null != currentPlayer && (!isSameTrack(currentPlayer.getPlayable())||currentPlayer.needsRebuild())) {
                // Don't reuse it. Build a new player.
                releasePlayer();
                currentPlayer = buildPlayer(playlist.getSelectedTrack());
            }

            // A seekPosition of 0 means no seek is stored. A stored seek is applied only to an
            // engine built for the track whose id was given to setProgressId.
            if (currentPlayer != null && seekPosition > 0) {
                if(currentPlayer.getPlayable().getId().equals(pendingTrackId)) {
                    currentPlayer.seekTo(seekPosition);
                }
            }
            // Both values are cleared even when the ids differ or no engine was built, so a stored
            // seek is used at most once.
            seekPosition = 0;
            pendingTrackId = null;

            // A null engine here means buildPlayer rejected the track or failed, and it has
            // already notified the listener and stopped where it could.
            if(null == currentPlayer) {
                return;
            }

            // While preparing, start is deferred to onPrepared; startWhenPrepared=false leaves the
            // pending-start flag unchanged.
            if (currentPlayer.isPreparing()) {
                if(startWhenPrepared)
                    currentPlayer.setPendingStart(true);
            } else if (!currentPlayer.isPlaying()) {
                Logger.debug("PlayerEngineImpl", "Player [playing] " + currentPlayer.getPlayable().getTitle());
                // Callbacks are removed before posting so that repeated play calls never stack two
                // progress loops. Nothing happens if the engine is already playing.
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 1000L);
                currentPlayer.start();
                listener.onTrackStart();
                // The saved speed is applied after start, and only when speed control is enabled.
                if(PlayerSettings.isSpeedEnabled()) {
                    float speed = PlayerSettings.getInstance(context).getPlaySpeed();
                    currentPlayer.setSpeed(speed);
                }
            }
        }
    }

    @Override
    public void addToPlayList(boolean after, List<Playable> playList) {
        Logger.verbose("PlayerEngineImpl", "addPlaylist() playList = ",playList.size(), after);
        // Added tracks are ignored when no playlist exists yet.
        if (playlist != null) {
            playlist.addTracks(after, playList);
        }
    }

    @Override
    public List<Playable> getPlayList() {
        return playlist != null ? playlist.getAllTrackList() : Collections.<Playable>emptyList();
    }

    @Override
    public int getPlaylistSize() {
        return playlist != null ? playlist.size() : 0;
    }

    /**
     * Passing true means a play call made during preparation asks for playback to start once
     * preparation finishes.
     */
    @Override
    public void play() {
        play(true);
    }

    @Override
    public boolean isPlayingAndPrepared() {
        if(currentPlayer == null)   //未准备
            return false;
        if(currentPlayer.isPreparing()) //正在准备，则返回false
            return false;
        return currentPlayer.isPlaying();   //如果不是正在准备，则判断为播放中
    }

    /**
     * 播放器是否正在播放，或正在准备且准备完成后将自动播放。
     * @return 是否在播放。
     */
    @Override
    public boolean isPlaying() {
        if(currentPlayer == null)
            return false;
        if(currentPlayer.isPreparing() && currentPlayer.isAutoStart()) {
            return true;
        }
        return currentPlayer.isPlaying();
    }

    /**
     * onTrackStop fires even when no engine existed.
     */
    @Override
    public void stop() {
        releasePlayer();
        if (listener != null) {
            listener.onTrackStop();
        }
    }

    @Override
    public void pause() {
        // Resume-on-gain is set before any checks, so it is set even when no engine exists or the
        // engine is still preparing.
        playbackLock.setResumeOnGain(true);
        handler.removeCallbacks(progressUpdater);
        if (currentPlayer != null) {
            if (currentPlayer.isPreparing()) {
                //取消准备完成后的自动播放。
                currentPlayer.setPendingStart(false);
                return;
            }
            // In LIST_COMPLETE mode the engine is paused and onTrackPause fires even if it was not
            // playing, which covers the end-of-list pause from the completion handler.
            if (getPlaybackMode() == PlaybackMode.LIST_COMPLETE || currentPlayer.isPlaying()) {
                currentPlayer.pause();
                if (listener != null) {
                    listener.onTrackPause();
                }
            }
        }
    }

    /**
     * Returns the state before toggling, so true means playback was running and has now been
     * paused.
     */
    @Override
    public boolean togglePlayPause() {
        boolean playing = isPlaying();
        if (playing) {
            pause();
        } else {
            play();
        }
        return playing;
    }

    @Override
    public void next() {
        if (playlist != null) {
            Logger.verbose("PlayerEngineImpl", "next()", playlist.isLastTrackOnList(), playlist.getSelectedIndex());
            // loadNextPlaylistPage runs only on the last track. If it starts or is already running
            // a page load, nothing is selected and the load's success callback calls next again.
            // On the last track with no page left in LIST_COMPLETE mode, nothing happens. Every
            // other case selects the next track and plays it.
            if (!(playlist.isLastTrackOnList() && (loadNextPlaylistPage() || getPlaybackMode()== PlaybackMode.LIST_COMPLETE))) {
                playlist.selectNext();

                play();
            }
        }
    }

    @Override
    public void previous() {
        if (playlist != null) {
            // No boundary check happens here. What happens before the first track is up to the
            // playlist's selectPrev.
            playlist.selectPrev();
            play();
        }
    }

    @Override
    public float getSpeed() {
        if (currentPlayer != null) {
            return currentPlayer.getSpeed();
        }
        // Returns normal speed (1.0) when no engine exists.
        return 1.0f;
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        // Without a playlist this returns NORMAL even if setPlaybackMode chose another mode,
        // because the stored field is not read here.
        return playlist != null ? playlist.getPlaylistPlaybackMode() : PlaybackMode.NORMAL;
    }

    @Override
    public Playable getCurrentPlayable() {
        return playlist != null ? playlist.getSelectedTrack() : null;
    }

    @Override
    public int getCurrentIndex() {
        // Returns 0 without a playlist, which is the same value as the first index.
        return playlist != null ? playlist.getSelectedIndex() : 0;
    }

    @Override
    public int getPosition() {
        return currentPlayer != null ? currentPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // Returns 0 while preparing, because the duration is not read until preparation is
        // complete.
        return currentPlayer != null && !currentPlayer.isPreparing() ? currentPlayer.getDuration() : 0;
    }

}
