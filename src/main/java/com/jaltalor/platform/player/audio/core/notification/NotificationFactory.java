/*
 * Creates a notification receiver from a stored class through that class's no-argument
 * constructor. create returns null when no class is stored or construction throws, so callers must
 * handle null.
 */
package com.jaltalor.platform.player.audio.core.notification;

/**
 * 创建通知栏接收器实例
 */
public class NotificationFactory {

    private static Class<? extends PlayNotificationReceiver> receiverClass;

    @SuppressWarnings("unchecked")
    public static  PlayNotificationReceiver create() {
        return receiverClass != null ? instantiate(receiverClass) : null;
    }

    /**
     * newInstance needs an accessible no-argument constructor. Any failure is printed and yields
     * null.
     */
    private static <T> T instantiate(Class<? extends T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
