/*
 * The base broadcast receiver that turns notification button presses into player commands and
 * posts or cancels the player notification. register builds per-package action names, registers
 * for them and clears stopped. build, supplied by subclasses, uses those names for the button
 * intents. onReceive maps each received action to a CommandFactory command string, and stop
 * unregisters and cancels. The action names, the context and the stopped flag are shared with
 * subclasses, whose image callbacks check stopped.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jaltalor.platform.player.audio.command.CommandFactory;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.state.Logger;

/**
 * 通知栏音频播放控制
 * 通知栏使用的接收器，用于监听操作的事件
 */
public abstract class PlayNotificationReceiver extends BroadcastReceiver {

    /**
     * Each name carries the package name's hashCode as a suffix, so different packages usually get
     * different action strings. With a null context the suffix is 0, giving for example
     * com.jaltalor.player.play0. The destroy action uses the word stop.
     */
    public class ActionNames {

        public final String actionPlay, actionPause, actionToggle, actionNext, actionPrevious,
                actionDestroy;

        public ActionNames(Context context) {
            int hash = context == null ? 0 : context.getPackageName().hashCode();
            actionPlay = "com.jaltalor.player.play" + hash;
            actionDestroy = "com.jaltalor.player.stop" + hash;
            actionPause = "com.jaltalor.player.pause" + hash;
            actionNext = "com.jaltalor.player.next" + hash;
            actionPrevious = "com.jaltalor.player.pre" + hash;
            actionToggle = "com.jaltalor.player.toggle" + hash;
        }
    }


    /**
     * Null until register runs. Both onReceive and the button intents read it, so register has to
     * come first.
     */
    protected ActionNames notificationConfig;
    protected Context context;
    /**
     * True until register succeeds and true again after stop. NotificationConfig's cover callback
     * checks it before re-posting.
     */
    protected boolean stopped = true;

    public abstract Notification build(Context context, Playable data);

    /**
     * 通过Action来创建延迟Intent
     */
    protected PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // Every action shares request code 1000. The PendingIntents still stay separate, because
        // intents with different actions do not match one another.
        return PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 注册到系统广播
     */
    public void register(Context context) {
        this.context = context;
        this.notificationConfig = new ActionNames(context);

        // 设置广播接收的类型
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(notificationConfig.actionPlay);
        intentFilter.addAction(notificationConfig.actionPause);
        intentFilter.addAction(notificationConfig.actionToggle);
        intentFilter.addAction(notificationConfig.actionNext);
        intentFilter.addAction(notificationConfig.actionPrevious);
        intentFilter.addAction(notificationConfig.actionDestroy);
        // From Android 14 a receiver of app broadcasts must say whether other apps may send to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED, available from API 33, limits this receiver to broadcasts
            // sent from the same app.
            this.context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this, intentFilter);//注册到系统广播
        }

        // This is cleared only after registration returns, so if registerReceiver throws, stopped
        // stays true.
        stopped = false;
    }

    /**
     * 展示通知
     */
    protected void showNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100568 is shared with cancelNotification, so each show replaces the
        // previous notification and a cancel removes it.
        notificationManager.notify(100568, notification);
    }

    public void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100568);
    }

    /**
     * 停止通知和退出注册
     */
    public void stop() {
        // Set before anything else so that cover callbacks arriving afterwards do not re-post a
        // notification that is about to be cancelled.
        stopped = true;

        try {
            // unregisterReceiver throws if this receiver is not registered. Swallowing that lets
            // stop run twice.
            context.unregisterReceiver(this);//退出注册
        } catch (Exception e) {
            // 接收器未注册时忽略
        }
        cancelNotification(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("NotificationConfig", "onReceive()", action);
        // The equals call is made on the stored name, so a null action reaches onUnknownAction
        // instead of throwing. Commands use the base names without the hash: a received
        // toggle+hash sends com.jaltalor.player.toggle, and destroy sends
        // com.jaltalor.player.stop.
        if (notificationConfig.actionPlay.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.play");
        } else if (notificationConfig.actionPause.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.pause");
        } else if (notificationConfig.actionToggle.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.toggle");
        } else if (notificationConfig.actionNext.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.next");
        } else if (notificationConfig.actionPrevious.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.pre");
        } else if (notificationConfig.actionDestroy.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.stop");
        } else {
            onUnknownAction(action);
        }
    }

    /**
     * Subclass hook for actions outside the six names. The action may be null.
     */
    protected void onUnknownAction(String action) {
        //do nothing
    }

    public abstract void onPlayStateChanged(boolean isPlaying);

}
