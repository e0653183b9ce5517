/*
 * Caches the last playlist, its paging data, album tag and type in memory and in the
 * JaltalorMusicPlayerHistory.conf preferences. Getters load lazily from JSON written by
 * GsonHelper, and each setter rewrites all four keys through saveToCache, so setPlaylist and
 * addToPlaylist first load the fields they do not change.
 */
package com.jaltalor.platform.player.audio.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器播放列表缓存
 */
public class PlayCache {
    private ArrayList<Playable> playlist;//播放列表
    private PlaylistPage playlistPage;//分页参数
    private String albumTag;//专辑标签
    /**
     * -1 means not loaded yet; getType reads preferences while it stays -1, so a stored or missing
     * -1 is reread on each call.
     */
    private byte type = -1;//专辑类型

    private SharedPreferences preferences;

    public PlayCache(Context context) {
        preferences = context.getSharedPreferences("JaltalorMusicPlayerHistory.conf", Context.MODE_PRIVATE);//上次播放历史配置
        // Loads playlist and type up front; type must be loaded here because setPlaylist and
        // addToPlaylist save it without reloading.
        getPlaylist();
        getType();
        if (Logger.verboseEnabled) {
            Logger.verbose("PlayCache", "init()", playlist == null ? "null" : playlist.size(), type, albumTag, GsonHelper.toJson(playlistPage));
        }
    }

    private ArrayList<Playable> toArrayList(List<Playable> list) {
        if (null == list)
            return null;
        if (list instanceof ArrayList) {
            // An ArrayList is kept by reference, so later addToPlaylist calls also change the
            // caller's list.
            return (ArrayList<Playable>) list;
        }
        return new ArrayList<>(list);
    }

    private void saveToCache() {
        if (Logger.verboseEnabled) {
            Logger.verbose("PlayCache", "saveToCache()", playlist == null ? "null" : playlist.size(), type, albumTag, GsonHelper.toJson(playlistPage));
        }
        // apply writes to disk asynchronously; playlist and page are stored as JSON strings, type
        // as an int.
        preferences.edit().putString("playlist", GsonHelper.toJson(playlist))
                .putString("playlistPage", GsonHelper.toJson(playlistPage)).putString("albumTag", albumTag).putInt("type", type).apply();
    }

    /**
     * 获取播放列表
     *
     * @return 播放列表
     */
    public ArrayList<Playable> getPlaylist() {
        if (null == playlist) {
            String json = preferences.getString("playlist", null);
            if (TextUtils.isEmpty(json)) {
                // With nothing stored this returns null and leaves the field null, so the next
                // call reads preferences again.
                return playlist;
            }
            playlist = toArrayList(GsonHelper.fromJsonArray(json, Playable.class));
        }
        return playlist;
    }

    /**
     * 设置播放列表
     *
     * @param playlist 播放列表
     */
    public void setPlaylist(List<Playable> playlist) {
        this.playlist = toArrayList(playlist);
        // Loads page and tag before saving; otherwise saveToCache would serialize the unloaded
        // null fields over the stored ones.
        getPlaylistPage();
        getAlbumTag();
        saveToCache();
    }

    public void setPlayback(List<Playable> playlist, PlaylistPage playlistPage, String albumTag, byte type) {
        this.playlist = toArrayList(playlist);
        this.playlistPage = playlistPage;
        this.albumTag = albumTag;
        this.type = type;
        saveToCache();
    }

    public void addToPlaylist(boolean addToHead, List<Playable> list) {
        if (addToHead) {
            // Needs a loaded playlist; with none stored the field is null and this throws
            // NullPointerException.
            playlist.addAll(0, list);
        } else {
            playlist.addAll(list);
        }
        getPlaylistPage();
        getAlbumTag();
        saveToCache();
    }

    /**
     * 获取播放列表分页参数
     *
     * @return 播放列表分页参数
     */
    public PlaylistPage getPlaylistPage() {
        if (null == playlistPage) {
            String json = preferences.getString("playlistPage", null);
            if (TextUtils.isEmpty(json)) {
                return playlistPage;
            }
            playlistPage = GsonHelper.fromJson(json, PlaylistPage.class);
        }
        return playlistPage;
    }

    public String getAlbumTag() {
        if (null == albumTag) {
            albumTag = preferences.getString("albumTag", null);
        }
        return albumTag;
    }

    /**
     * 播放列表类型
     *
     * @return 类型
     */
    public byte getState() {
        return getType();
    }

    public byte getType() {
        if (type == -1) {
            type = (byte) preferences.getInt("type", -1);
        }
        return type;
    }

}
