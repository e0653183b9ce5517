/*
 * Static helpers that screens call. Login state comes from the token and user info held by
 * ServiceFactory's user API, and the bound radio number comes from that same user info. Navigation
 * goes through ActivityUtils or the web screen opened on the current activity. Sound helpers hand
 * each MediaPlayer to play(), which releases it when playback completes, so callers keep no
 * reference to it.
 */
package com.dradetix.android.common;

import android.app.Application;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.dradetix.android.entity.UserInfoBean;
import com.dradetix.android.http.ServiceFactory;
import com.dradetix.android.ui.MediaActivity;
import com.dradetix.android.ui.WebActivity;
import com.dradetix.android.ui.activity.login.LoginActivity;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.utils.ToastUtils;

import timber.log.Timber;

/**
 * The signed-in user and the radio bound to the account as the screens ask for them, the pages the drawer and
 * the banners open, and the Bluetooth parts started once the user has agreed to the privacy terms.
 */
public class BluetoothUtils {

    /**
     * Starts the Bluetooth manager the radio's BLE parts share (after the privacy consent).
     */
    public static void init(Application app) {
        BleManager.getInstance().init(app);
    }

    public static boolean isLoggedIn() {
        // Signed in means the user API holds a non-empty token; a null token and an empty one both
        // count as signed out.
        return !TextUtils.isEmpty(ServiceFactory.getUserApi().getToken());
    }

    /**
     * The drawer's login item: opens the login screen when no one is signed in, else signs out.
     */
    public static void toggleLogin() {
        if (!isLoggedIn()) {
            ActivityUtils.start(LoginActivity.class);
            return;
        }
        // Signing out only clears the stored login and shows a toast; no screen is opened or
        // closed here.
        ServiceFactory.getUserApi().clearLogin();
        ToastUtils.showToast("已退出登录");
    }

    /**
     * The number of the radio bound to the signed-in user, or null.
     */
    public static String getBoundDeviceId() {
        UserInfoBean userInfo = ServiceFactory.getUserApi().getUserInfo();
        // Null when the user API has no user info; isDeviceBound treats that and an empty number
        // alike.
        return userInfo == null ? null : userInfo.getDeviceNo();
    }

    public static boolean isDeviceBound() {
        return !TextUtils.isEmpty(getBoundDeviceId());
    }

    /**
     * Opens a page of the server's config (banner, search) in the web screen.
     */
    public static void openUrl(String url) {
        // Uses the resumed activity as the starting context, which ActivityTracker may report as
        // null between one activity stopping and the next resuming.
        WebActivity.startWebActivity(ActivityTracker.getInstance().getCurrentActivity(), WebActivity.ACTION_FM, url);
    }

    /**
     * Opens the media screen (member centre: its sign-in and payment).
     */
    public static void openMedia() {
        ActivityUtils.startActivity(MediaActivity.class);
    }

    /**
     * The radio's classic audio link is up: the phone's sound now plays on it.
     */
    public static void onAudioDeviceConnected() {
        Timber.d("音频设备已连接");
    }

    /**
     * Plays a downloaded sound file (a track's spoken name) once.
     */
    public static void playSoundFile(String path) {
        // prepare() is synchronous, so the file is fully set up before play() starts it; on any
        // failure the player is released here, because play() never registered its release
        // listener.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            play(player);
        } catch (Exception e) {
            Timber.e(e);
            player.release();
        }
    }

    /**
     * Plays one of the app's raw sounds (confirmation, warning) once.
     */
    public static void playRawSound(int resId) {
        // create() returns an already prepared player, or null when the resource cannot be played;
        // the null case is silently skipped.
        MediaPlayer player = MediaPlayer.create(ActivityTracker.getInstance().getContext(), resId);
        if (player != null) play(player);
    }

    private static void play(MediaPlayer player) {
        // Release on completion is the only cleanup, and it is registered before start() so it is
        // in place for the whole playback.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
