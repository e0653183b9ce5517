/*
 * Playback contract supplied by NluDispatcher.getPlayer. An implementation registered through
 * setPlayerClass is created by reflection, so it needs a public no-argument constructor.
 */
package com.jaltalor.platform.xiaoyaos;

/**
 * 播放器控制接口。
 */

public interface PlayerControl {
    void setVolume(int volume);

    void setProgress(int progress);

    int getDuration();

    int getVolume();

    int getPosition();

    void play();

    void pause();

    void stop();

    void next();

    void previous();

    void setPlayMode(int playModel);

    String getCurrentTrackId();
}
