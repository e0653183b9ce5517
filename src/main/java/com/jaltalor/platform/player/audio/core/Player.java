/*
 * Declares the player contract: replacing, reading and extending the playlist, choosing a playback
 * mode, transport and seek controls, speed and volume, state queries such as position, duration,
 * index and audio session, and registration of PlayerListener observers and a PlayerControls event
 * callback. It holds no state; all behaviour comes from implementations.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.PlayerControls;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import java.util.List;

/**
 * 播放器接口
 */
public interface Player {
    void setPlayList(List<Playable> list);

    List<Playable> getPlayList();

    void addToPlayList(boolean addToHead, List<Playable> list);

    int getPlaylistSize();


    void setPlaybackMode(PlaybackMode playbackMode);

    /**
     * 播放当前选中的音频
     */
    void play();

    /**
     * 是否已准备完成且正在播放
     */
    boolean isPlayingAndPrepared();

    void stop();

    void pause();

    void next();//播放下一首

    void previous();//播放上一首

    void seekTo(int position);//跳转播放

    void seekAndPlay(int position, boolean play);

    void setSpeed(float speed);

    void setVolume(float leftVolume, float rightVolume);

    /**
     * 是否正在播放，或正在准备且准备完成后将自动播放
     */
    boolean isPlaying();


    /**
     * 播放中则暂停，否则播放；返回切换前是否在播放
     */
    boolean togglePlayPause();

    /**
     * 获取播放进度
     */
    int getPosition();

    int getAudioSessionId();

    int getCurrentIndex();

    int getDuration();

    PlaybackMode getPlaybackMode();

    void setProgressId(String progressId);

    float getSpeed();

    /**
     * 获取当前播放媒体
     *
     * @return 媒体数据
     */
    Playable getCurrentPlayable();

    void addListener(PlayerListener listener);

    void setEventCallback(PlayerControls eventCallback);

}
