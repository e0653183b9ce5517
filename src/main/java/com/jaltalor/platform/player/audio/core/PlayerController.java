package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.io.Serializable;
import java.util.List;

/**
 * 播放控制器
 */
public interface PlayerController {

    /**
     * 播放行为回调
     */
    void setCallback(PlayableCallback callback);

    /**
     * 设置播放列表
     *
     * @param list 播放列表
     */
    void setPlayList(List<Playable> list, PlayerExtra extra);

    /**
     * 设置播放模式（循环、随机）
     *
     * @param playbackMode 播放模式
     */
    void setPlaybackMode(PlaybackMode playbackMode);

    /**
     * 播放或开始
     */
    void play();

    /**
     * 停止
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 下一个
     */
    void next();

    /**
     * 上一个
     */
    void previous();

    /**
     * 跳转播放
     *
     * @param position 播放位置
     */
    void seekTo(int position);

    /**
     * 跳转播放
     *
     * @param index 位置
     * @param play  播放
     */
    void setPlayIndexAndPlay(int index, boolean play);

    /**
     * 是否播放中
     */
    boolean isPlaying();

    /**
     * 播放中则暂停，否则播放；返回切换前是否在播放
     */
    boolean togglePlayPause();

    /**
     * 获取音频会话ID
     */
    int getAudioSessionId();

    /**
     * 获取当前播放媒体
     */
    Playable getCurrentPlayable();

    /**
     * 获取播放进度（毫秒）
     */
    int getPosition();

    /**
     * 获取播放时长（毫秒）
     */
    int getDuration();

    /**
     * 获取缓冲百分比
     */
    int getBufferedPercent();

    /**
     * 获取播放列表本地副本
     */
    List<Playable> getPlayList();

    /**
     * 获取播放模式
     */
    PlaybackMode getPlaybackMode();

    /**
     * Same byte type as the one PlayCache stores, where -1 means unset.
     */
    byte getPlayType();

    Serializable getExtra();

    String getAlbumTag();

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    void release();
}
