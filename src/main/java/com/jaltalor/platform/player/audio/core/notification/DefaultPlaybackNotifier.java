/*
 * Forwards each notifier call to one PlayNotificationReceiver. The no-argument constructor creates
 * a new SimpleNotificationConfig as that receiver. attach registers the receiver with the service,
 * while detach and destroy both call stop and differ in nothing else here. Building the
 * notification and reporting play or pause go straight to the receiver.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Context;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Shows the playback notification through a {@link PlayNotificationReceiver}, by default
 * {@link SimpleNotificationConfig}.
 */
public class DefaultPlaybackNotifier implements PlaybackNotifier {
    /**
     * Set once in a constructor, and every method calls it, so it must not be null.
     */
    private final PlayNotificationReceiver receiver;

    public DefaultPlaybackNotifier() {
        this(new SimpleNotificationConfig());
    }

    public DefaultPlaybackNotifier(PlayNotificationReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void attach(Service service) {
        receiver.register(service);
    }

    @Override
    public void detach(Service service) {
        receiver.stop();
    }

    @Override
    public void destroy() {
        receiver.stop();
    }

    @Override
    public Notification createNotification(Context context, Playable playable) {
        return receiver.build(context, playable);
    }

    @Override
    public void setPlaying(boolean playing) {
        receiver.onPlayStateChanged(playing);
    }
}
