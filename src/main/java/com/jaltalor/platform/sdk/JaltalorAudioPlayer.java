/*
 * Lazily created, process-wide facade that forwards every playback call to the LocalAudioPlayer,
 * held as a PlayerController. After release, both the controller and the singleton are cleared, so
 * the next getInstance builds a fresh wrapper. getInstance has no locking.
 */
package com.jaltalor.platform.sdk;

import android.content.Context;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.PlayerController;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class JaltalorAudioPlayer {
    private static JaltalorAudioPlayer sInstance;
    /**
     * 音乐播放器管理
     */
    private PlayerController playManager;

    private JaltalorAudioPlayer(Context context) {
        playManager = LocalAudioPlayer.getInstance(context);
    }

    public static JaltalorAudioPlayer getInstance(Context context) {

        // The context is used only on first creation; later calls return the existing instance
        // whatever context they pass.
        if (sInstance == null) {
            sInstance = new JaltalorAudioPlayer(context);
        }
        return sInstance;
    }

    public void addListener(PlayerListener listener) {
        playManager.addListener(listener);
    }

    /**
     * 获取音频会话ID
     *
     * @return
     */
    public int getAudioSessionId() {
        return playManager.getAudioSessionId();
    }

    /**
     * 获取当前声音缓存进度
     *
     * @return
     */
    public int getCurrentPlayDuration() {
        // Returns the controller's buffered percentage, despite the method name.
        return playManager.getBufferedPercent();
    }

    /**
     * 获取当前声音播放进度
     *
     * @return
     */
    public int getCurrentPlayProgress() {
        return playManager.getPosition();
    }

    /**
     * 当前声音
     *
     * @return
     */
    public Playable getCurrentPlayable() {
        return playManager.getCurrentPlayable();
    }

    /**
     * 异步获取当前声音
     *
     * @param callback
     */
    public void getCurrentPlayable(PlayableCallback callback) {
        // Only registers the callback on the controller; the playable arrives whenever the
        // controller invokes it.
        playManager.setCallback(callback);
    }

    /**
     * 当前声音总时长
     *
     * @return
     */
    public int getCurrentPosition() {
        // Returns the controller's duration, not its position.
        return playManager.getDuration();
    }

    /**
     * 获取当前播放音频的提供商类型
     *
     * @return
     */
    public byte getCurrentType() {
        return playManager.getPlayType();
    }

    /**
     * 获取播放器数据
     *
     * @return
     */
    public Serializable getPlayListExtraData() {
        return playManager.getExtra();
    }

    /**
     * 播放列表标签
     *
     * @return
     */
    public String getPlayListTag() {
        // The tag is expected as two parts joined by "___", and the second part is returned.
        // "a___b" gives "b", while "a" or "a___b___c" gives null.
        String albumTag = playManager.getAlbumTag();
        String[] albumTags;
        if (albumTag == null) {
            return null;
        }
        albumTags = albumTag.split("___");
        if (albumTags.length != 2) {
            return null;
        }
        return albumTags[1];
    }

    public PlaybackMode getPlaybackMode() {
        return playManager.getPlaybackMode();
    }

    /**
     * 返回当前播放列表
     *
     * @return
     */
    public List<Playable> getPlaylist() {
        return playManager.getPlayList();
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return playManager.isPlaying();
    }

    public void next() {
        playManager.next();
    }

    public void pause() {
        playManager.pause();
    }

    public void play() {
        playManager.play();
    }

    public void prev() {
        playManager.previous();
    }

    public void release() {
        // Releases the controller first, then drops both references so a later getInstance creates
        // a new controller wrapper.
        playManager.release();
        playManager = null;
        sInstance = null;
    }

    public void removeListener(PlayerListener listener) {
        playManager.removeListener(listener);
    }

    public void seekTo(int position) {
        playManager.seekTo(position);
    }

    public void setPlaybackMode(PlaybackMode mode) {
        playManager.setPlaybackMode(mode);
    }

    /**
     * 填充数据
     *
     * @param playableList
     */
    public void setPlaylist(List<Playable> playableList, String albumTag, Serializable serializable) {
        // Bundles the caller's extra data and tag with the fixed type code 9. This is the value
        // getCurrentType later reads back through the controller.
        PlayerExtra playerExtra = new PlayerExtra(serializable, albumTag, (byte) 9);
        playManager.setPlayList(playableList, playerExtra);
    }

    public void skipTo(int index, boolean fromCache) {
        // Forwards the index and cache flag to the controller, which jumps to that entry and
        // starts playing.
        playManager.setPlayIndexAndPlay(index, fromCache);
    }

    public void stop() {
        playManager.stop();
    }

    public boolean toggle() {
        return playManager.togglePlayPause();
    }

    public static final String FILL_PLAY = "AutoFill";
}
