/*
 * Implements XiaoyaOs by sending each request to a local helper. playDefault goes to the login
 * helper, subscribe and unsubscribe go to AlbumSubscriber, radio ranges go to ScheduleLoader, and
 * tracks, albums and album items go to PlaybackLauncher. Each asynchronous call wraps the caller's
 * CloseableRegistrar in a SubscriptionEnableAdapter, so any subscription a helper adds is
 * registered as a Closeable that unsubscribes it. The intent, command and app-handling methods all
 * return false.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs.StateListener;
import com.jaltalor.platform.xiaoyaos.entity.PlayItemInfo;
import com.jaltalor.platform.xiaoyaos.log.CloseableRegistrar;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.io.Closeable;

public class XiaoyaAdapter implements XiaoyaOs {

    @Override
    public String getDeviceId() {
        return AppConfig.getInstance(AppContext.getApplication()).getAppKey();
    }

    //已登录时直接回调成功，否则打开登录页并回调失败
    @Override
    public void playDefault(final Context context, CloseableRegistrar closeableRegistrar, final StateListener listener) {
        // If login fails, only an Activity context gets the login screen, with request code 1.
        // onStop is reported at once either way, whether or not that screen opened.
        LoginHelper.requestLogin(new LoginHelper.LoginCallback() {

            @Override
            public void onLoginSuccess(String userId) {
                listener.onStart();
            }

            @Override
            public void onLoginFailure() {
                if (context instanceof Activity) {
                    JaltalorPlatform.startLoginActivityForResult((Activity) context, 1);
                }
                listener.onStop();
            }
        }, new SubscriptionEnableAdapter(closeableRegistrar));
    }

    //订阅专辑
    @Override
    public void playResource(String resourceId, CloseableRegistrar closeableRegistrar, StateListener listener) {
        // resourceId is used as the album id to subscribe to.
        AlbumSubscriber.subscribeAlbum(resourceId, new SubscriptionEnableAdapter(closeableRegistrar), listener);
    }

    //播放电台节目单
    @Override
    public void playTrackRange(String radioId, long beginTimestamp, long endTimestamp, String radioTitle, Context context, CloseableRegistrar closeableRegistrar, StateListener listener) {
        ScheduleLoader.loadSchedule(beginTimestamp, endTimestamp, radioTitle, context, new SubscriptionEnableAdapter(closeableRegistrar), listener);
    }

    //播放指定的节目
    @Override
    public void enqueue(String id, Context context, CloseableRegistrar closeableRegistrar, StateListener listener) {
        // id is passed through unchanged as the batch string of track ids.
        PlaybackLauncher.playTracks(id, context, new SubscriptionEnableAdapter(closeableRegistrar), listener);
    }

    //取消订阅专辑
    @Override
    public void queueResource(String id, CloseableRegistrar closeableRegistrar, StateListener listener) {
        // id is used as the album id to unsubscribe from.
        AlbumSubscriber.unsubscribeAlbum(id, new SubscriptionEnableAdapter(closeableRegistrar), listener);
    }

    //播放专辑
    @Override
    public void playById(String id, Context context, CloseableRegistrar closeableRegistrar, StateListener listener) {
        // id is used as the album id; the whole album is played from its first track.
        PlaybackLauncher.playAlbum(id, context, new SubscriptionEnableAdapter(closeableRegistrar), listener);
    }

    //播放专辑中的指定节目
    @Override
    public void playItem(String albumId, String trackId, PlayItemInfo playObjectInfo, Context context, CloseableRegistrar closeableRegistrar, StateListener listener) {
        // playObjectInfo is not used; only the album and track ids choose what plays.
        PlaybackLauncher.playPlaylist(albumId, trackId, context, new SubscriptionEnableAdapter(closeableRegistrar), listener);
    }

    /**
     * Every NLU intent, command and app identifier is declined here, since these three methods all
     * return false.
     */
    @Override
    public boolean handleIntent(Context context, NluEntity.Intent2 intent2, NluEntity.Response2 response2) {
        return false;
    }

    @Override
    public boolean handleCommand(Context context, String command) {
        return false;
    }

    @Override
    public boolean canHandle(Context context, String appIdentifier) {
        return false;
    }

    @Override
    public String getAppKey() {
        return AppConfig.getInstance(AppContext.getApplication()).getAppSecret();
    }

    @Override
    public String getVersionName() {
        return AppConfig.getInstance(AppContext.getApplication()).getSn();
    }

    @Override
    public String getAccessToken() {
        return DeviceIdHelper.getInstance(AppContext.getApplication()).getDeviceId();
    }

    @Override
    public String getUserId() {
        return JaltalorPlatform.getVersionName();
    }

    //把订阅交给注册器，关闭时取消订阅
    public static class SubscriptionEnableAdapter implements SubscriptionEnable {
        /**
         * Held without a null check; a null registrar fails only when the first subscription is
         * added.
         */
        private final CloseableRegistrar registrar;

        public SubscriptionEnableAdapter(CloseableRegistrar closeableRegistrar) {
            registrar = closeableRegistrar;
        }

        @Override
        public void addSubscription(final Subscription subscription) {
            // Each subscription is registered as its own Closeable. close() checks isUnsubscribed
            // first, so closing after completion or closing twice does not unsubscribe again.
            registrar.register(new Closeable() {
                @Override
                public void close() {
                    if (!subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            });
        }
    }
}
