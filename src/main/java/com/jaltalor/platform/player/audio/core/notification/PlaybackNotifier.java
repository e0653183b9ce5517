/*
 * Contract for the notification a playback service shows: attached to and detached from the
 * service, built for a playable, and switched between playing and paused.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Context;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放服务的通知栏管理
 */
public interface PlaybackNotifier {

    void attach(Service service);

    void detach(Service service);

    void destroy();

    Notification createNotification(Context context, Playable playable);

    void setPlaying(boolean playing);
}
