/*
 * Builds the player's notification from a Playable, using a compact custom layout and, on Android
 * 7.0 and later, an expanded one, and keeps it in step with playback. build creates the channel,
 * fills both RemoteViews, starts cover loading and stores the views and the Notification in
 * fields. Cover callbacks and onPlayStateChanged later edit those same views and re-post the
 * stored notification. Subclasses supply the compact layout id. The parent's register must run
 * before build, because the button intents read the action names that register sets.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.state.ImageHelper;
import com.jaltalor.platform.player.audio.state.Logger;

/**
 * 播放音频的时候在通知栏显示的样式
 */

public abstract class NotificationConfig extends PlayNotificationReceiver {

    /**
     * The last notification built. While it is null, cover callbacks and onPlayStateChanged do
     * nothing.
     */
    Notification notification;
    /**
     * Kept from build so that later icon and cover changes edit the same views the notification
     * shows. expandedViews stays null below Android 7.0, because only that branch assigns it.
     */
    private RemoteViews compactViews;
    private RemoteViews expandedViews;

    /**
     * A Handler created with no arguments binds to the looper of the thread that constructs this
     * object, and loadImage posts there when it is called off the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * The layout resource for the compact view. It must contain tv_music_name, tv_artist,
     * btn_play_pause, iv_music_cover and btn_next_music, since createCompactViews sets each of
     * them.
     */
    protected abstract int getLayoutId();

    /**
     * @param data    播放数据
     */
    @Override
    public Notification build(final Context context, Playable data) {
        Logger.verbose("NotificationConfig", "build()", context, data);
        // Stored for cover callbacks and onPlayStateChanged, which re-post through this field
        // rather than through a parameter.
        this.context = context;

        // On Android 8.0 and later a notification needs an existing channel, so the channel is
        // created first, with the same id the builder receives below.
        createNotificationChannel(context);
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "jaltalor_player");
        } else {
            builder = new Notification.Builder(context);
        }

        //必选项
        builder.setSmallIcon(R.drawable.jaltalor_player_notification_logo)
                .setContentTitle(data.getTitle())//通知栏标题
                .setContentText(data.getArtist())//通知栏内容
                .setDefaults(0)
                .setVibrate(null)
                .setSound(null)
                .setOnlyAlertOnce(true).setWhen(System.currentTimeMillis());//通知时间

        //紧凑模式自定义布局View
        builder.setContent(compactViews = createCompactViews(context, data, true));
        //展开模式, 仅支持Android 7.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //展开模式自定义布局View
            builder.setCustomBigContentView(expandedViews = createBigViews(context, data, true));
            //设置Notification的显示方式为公开
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        //点击跳转到主界面
        Intent launcherIntent;
        // getLaunchIntentForPackage returns null when the package has no launcher activity. Any
        // exception here is treated the same way.
        try {
            launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } catch (Exception e) {
            launcherIntent = null;
            e.printStackTrace();
        }
        if (launcherIntent != null) {
            launcherIntent.setPackage(null);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later insist on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        // Before API 16 only getNotification exists. The result is kept in a field so that cover
        // callbacks and state changes can re-post it.
        notification = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? builder.getNotification() : builder.build();
        return notification;
    }

    /**
     * Runs on every build. Re-creating a channel that already exists with this id only updates its
     * name and description, so repeated calls do no harm.
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("jaltalor_player"
                    , context.getString(R.string.jaltalor_player_channel_name), importance);
            notificationChannel.setDescription("听书听课听故事，上示例电台");
            notificationChannel.enableLights(false);//如果使用中的设备支持通知灯,则说明此通知通道是否应显示灯
            notificationChannel.setVibrationPattern(null);//设置此频道发布通知时应调用的振动模式
            notificationChannel.enableVibration(false);//设置此通知通道的通知是否应调用振动
            notificationChannel.setSound(null, null);//设置发布通知的默认声音,第一个参数传null则设置通知静音
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Fills the compact layout. When isPlaying is true the button shows the stop icon, and
     * otherwise the play icon. The default cover is set first, and loadImage may replace it later.
     * Play/pause sends the toggle action and next sends the next action. notificationConfig must
     * already be set by register.
     */
    protected RemoteViews createCompactViews(Context context, Playable data, boolean isPlaying) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setTextViewText(R.id.tv_music_name, data.getTitle());
        views.setTextViewText(R.id.tv_artist, data.getArtist());
        //注意控制自定义View的tag和图片资源名称
        views.setImageViewResource(R.id.btn_play_pause, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        views.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);
        String cover = data.getImgUrl();
        // This only starts the load. The bitmap lands in these same views later, through the
        // callback in loadImage.
        loadImage(context, cover, views);
        views.setOnClickPendingIntent(R.id.btn_play_pause, createActionIntent(context, notificationConfig.actionToggle));
        views.setOnClickPendingIntent(R.id.btn_next_music, createActionIntent(context, notificationConfig.actionNext));
        return views;
    }

    /**
     * Loads the cover on the main thread and, when it arrives, writes it into the given views and
     * re-posts the notification. The callback reads the notification and stopped fields when it
     * fires, not when the load started. It therefore re-posts whatever build stored last, and it
     * skips the update if no notification exists yet or stop has already run.
     */
    protected void loadImage(final Context context, final String cover, final RemoteViews views) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ImageHelper.loadImage(context, cover, new ImageHelper.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Drawable res) {
                        if (notification == null || stopped) {
                            Logger.verbose("NotificationConfig", "loadImage onReady()", notification, stopped);
                            return;
                        }
                        setCoverBitmap(views, toBitmap(res));
                        showNotification(NotificationConfig.this.context, notification); //更新notify
                    }
                });
            }
        };

        // On the main thread the load starts at once; from any other thread it is queued on the
        // handler.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is drawn onto a new bitmap of
     * its intrinsic size.
     */
    private Bitmap toBitmap(Drawable res) {
        Logger.verbose("NotificationConfig", "onResourceReady()", res, res instanceof BitmapDrawable);
        if (res instanceof BitmapDrawable) {
            return (((BitmapDrawable) res).getBitmap());
        } else {
            // Intrinsic sizes are -1 for drawables without one, such as a plain colour, and
            // createBitmap rejects 0 or negative sizes. Clamping to 1 turns such a drawable into a
            // 1x1 bitmap.
            int w = Math.max(1, res.getIntrinsicWidth()), h = Math.max(1, res.getIntrinsicHeight());
            // Opaque drawables use RGB_565 at 2 bytes per pixel instead of 4. A 100x100 cover then
            // takes 20000 bytes rather than 40000.
            Bitmap bmp = Bitmap.createBitmap(w, h, res.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas localCanvas = new Canvas(bmp);
            res.setBounds(0, 0, w, h);
            res.draw(localCanvas);
            return bmp;
        }
    }

    /**
     * Overridable hook. By default it puts the bitmap into iv_music_cover of whichever views it is
     * given, compact or expanded.
     */
    protected void setCoverBitmap(RemoteViews views, Bitmap cover) {
        //注意修改自定义View的tag和设置的图片资源名称
        views.setImageViewBitmap(R.id.iv_music_cover, cover);
    }

    /**
     * 改变播放或者暂停图标时，通知栏也随之发生改变
     */
    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        Logger.verbose("NotificationConfig", "change()", isPlaying, notification);
        // A state change that arrives before the first build changes nothing and posts nothing.
        if (notification == null) {
            Logger.warn("NotificationConfig", "onPlayStateChange() mNotification is Null");
            return;
        }
        //注意修改自定义View的tag和设置的图片资源名称
        if (compactViews != null) {
            // The compact and expanded layouts use different button ids, btn_play_pause and
            // btn_play_pause_big, so each set of views is updated separately.
            compactViews.setImageViewResource(R.id.btn_play_pause, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        }
        if (expandedViews != null) {
            expandedViews.setImageViewResource(R.id.btn_play_pause_big, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        }
        // Posting again under the fixed id replaces the shown notification instead of adding a
        // second one.
        showNotification(context, notification); //更新notify
    }

    //展开View

    protected int getBigLayoutId() {
        // Overridable layout for the expanded view. It needs the _big button ids that
        // createBigViews sets.
        return R.layout.jaltalor_player_notification_big;
    }

    /**
     * Works like createCompactViews but on the expanded layout, which adds previous and destroy
     * buttons. It starts its own cover load into these views.
     */
    protected RemoteViews createBigViews(Context context, Playable data, boolean isPlaying) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getBigLayoutId());
        views.setTextViewText(R.id.tv_music_name, data.getTitle());
        views.setTextViewText(R.id.tv_artist, data.getArtist());
        //注意控制自定义View的tag和图片资源名称
        views.setImageViewResource(R.id.btn_play_pause_big, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        views.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);
        String cover = data.getImgUrl();
        loadImage(context, cover, views);
        views.setOnClickPendingIntent(R.id.btn_pre_music_big, createActionIntent(context, notificationConfig.actionPrevious));
        views.setOnClickPendingIntent(R.id.btn_play_pause_big, createActionIntent(context, notificationConfig.actionToggle));
        views.setOnClickPendingIntent(R.id.btn_next_music_big, createActionIntent(context, notificationConfig.actionNext));
        views.setOnClickPendingIntent(R.id.btn_destroy_big, createActionIntent(context, notificationConfig.actionDestroy));
        return views;
    }
}
