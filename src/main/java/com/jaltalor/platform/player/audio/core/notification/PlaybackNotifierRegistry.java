package com.jaltalor.platform.player.audio.core.notification;

/**
 * The notifier registered through {@link NotificationFactory}, or null when none is.
 */
public class PlaybackNotifierRegistry {

    public static PlaybackNotifier getInstance() {
        // Each call makes a new notifier; callers must check for null when the factory gives no
        // receiver.
        PlayNotificationReceiver receiver = NotificationFactory.create();
        return receiver != null ? new DefaultPlaybackNotifier(receiver) : null;
    }
}
