/*
 * Holds player settings: static switches and an engine factory shared by the process, plus
 * persisted values in the JaltalorMusicPlayerSetting.conf preferences reached through a lazily
 * created singleton. Speed values are stored and read only when speed support is enabled, and
 * DefaultEngineFactory picks an ExoPlayerEngine only when forced or for .m3u8 streams, provided
 * the ExoPlayer library is present.
 */
package com.jaltalor.platform.player.audio.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.core.listener.PlayerDataSource;
import com.jaltalor.platform.player.audio.core.exoplayer.ExoPlayerEngine;
import com.jaltalor.platform.player.audio.core.local.PlayerEngine;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

/**
 * 播放器设置
 */
public class PlayerSettings {

    private static PlayerSettings instance;
    private SharedPreferences preferences;
    /**
     * 是否启用
     */
    private static boolean enabled = true;
    /**
     * 是否支持变速
     */
    private static boolean speedEnabled = false;
    /**
     * 是否强制使用ExoPlayer
     */
    private static boolean forceExoPlayer = false;
    /**
     * 引擎工厂
     */
    private static Class<? extends EngineFactory> engineFactoryClass = DefaultEngineFactory.class;
    /**
     * Built from engineFactoryClass on the first getEngineFactory call and reused afterwards.
     */
    private static EngineFactory engineFactory;

    private PlayerSettings(Context context) {
        preferences = context.getSharedPreferences("JaltalorMusicPlayerSetting.conf", Context.MODE_PRIVATE);
    }

    public static PlayerSettings getInstance(Context context) {
        // Created once from the application context; later calls ignore the context they pass.
        if (null == instance)
            instance = new PlayerSettings(context.getApplicationContext());
        return instance;
    }

    public static void setEnabled(boolean enabled) {
        PlayerSettings.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isSpeedEnabled() {
        return speedEnabled;
    }

    public static EngineFactory getEngineFactory() {
        if (null == engineFactory) {
            engineFactory = ClassUtil.createInstance(engineFactoryClass);
        }
        return engineFactory;
    }

    public PlaybackMode getPlaybackMode() {
        // The stored ordinal indexes PlaybackMode.values(); 0 is the first mode, and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        return PlaybackMode.values()[preferences.getInt("setting_playback_mode", 0)];
    }

    public interface EngineFactory {
        PlayerEngine createEngine(Context context, Playable playable, PlayerDataSource playerDataSource);
    }

    public static class DefaultEngineFactory implements EngineFactory {
        @Override
        public PlayerEngine createEngine(Context context, Playable playable, PlayerDataSource playerDataSource) {
            if (forceExoPlayer) {
                if (!ClassUtil.classExists("com.google.android.exoplayer2.Player")) {
                    // Returns null when ExoPlayer is absent, even when forced.
                    return null;
                }
                return new ExoPlayerEngine(context, playerDataSource);
            }
            String url = playable.getUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // getPath excludes the query and fragment, so a query string after .m3u8 still
            // matches.
            String path = Uri.parse(url).getPath();
            if (null == path) {
                return null;
            }
            if (!path.endsWith(".m3u8")) {
                // Paths not ending in .m3u8 get no engine from this factory.
                return null;
            }
            if (!ClassUtil.classExists("com.google.android.exoplayer2.Player")) {
                return null;
            }
            return new ExoPlayerEngine(context, playerDataSource);
        }
    }

    public void setPlaySpeed(float speed) {
        // Ignored while speed support is off, so nothing is stored.
        if (speedEnabled)
            preferences.edit().putFloat("setting_play_speed", speed).apply();
    }

    public int getPlayListPosition() {
        return preferences.getInt("setting_play_list_position", 0);
    }

    public void setPlayListPosition(int position) {
        preferences.edit().putInt("setting_play_list_position", position).apply();
    }

    public void setPlaybackMode(PlaybackMode mode) {
        // Stores the ordinal, so reordering PlaybackMode constants changes what saved values mean.
        preferences.edit().putInt("setting_playback_mode", mode.ordinal()).apply();
    }

    public int getPlayProgress() {
        return preferences.getInt("setting_play_progress", 0);
    }

    public String getPlayProgressId() {
        return preferences.getString("setting_play_progress_id", null);
    }

    public void setPlayProgress(int position) {
        // Position and its id are separate keys written by separate calls.
        preferences.edit().putInt("setting_play_progress", position).apply();
    }

    public void setPlayProgressId(String id) {
        preferences.edit().putString("setting_play_progress_id", id).apply();
    }

    public float getPlaySpeed() {
        if (speedEnabled) {
            // Defaults to 1.0 when enabled but nothing is stored.
            return preferences.getFloat("setting_play_speed", 1.0f);
        }
        return 1;//关闭变速功能时，使用正常播放速度
    }
}
