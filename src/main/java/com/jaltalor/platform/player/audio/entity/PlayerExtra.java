/*
 * Immutable descriptor attached when tracks are added to a player list: a byte source type,
 * arbitrary serializable data, paging info and a tag. The tag joins type and namespace with
 * TAG_SPLIT, and the static getTag builds the same string so a caller can compute a queue tag
 * without an instance.
 */
package com.jaltalor.platform.player.audio.entity;

import java.io.Serializable;

/**
 * 用于标注添加音频到播放器列表时的额外参数
 */
public class PlayerExtra implements Serializable {

    public static final byte TYPE_NULL = -1;
    public static final byte TYPE_DEFAULT = 0;
    /**
     * 订阅专辑
     */
    public static final byte TYPE_ALBUM = 1;
    /**
     * 搜索音频
     */
    public static final byte TYPE_SEARCH = 2;
    /**
     * 本地音频
     */
    public static final byte TYPE_DOWNLOADED = 3;
    /**
     * 专辑试听
     */
    public static final byte TYPE_PAY_TRIAL = 4;
    /**
     * 主题音频
     */
    public static final byte TYPE_SUBJECT_AUDIO = 5;
    /**
     * 付费专辑
     */
    public static final byte TYPE_PAY_ALBUM = 6;
    /**
     * 碎片音频
     */
    public static final byte TYPE_KNOWLEDGE_CARD = 7;
    /**
     * 自定义音频
     */
    public static final byte TYPE_CUSTOM_AUDIO = 8;
    /**
     * 第三方SDK使用
     */
    public static final byte TYPE_USER_SDK = 9;
    /**
     * 历史或收藏
     */
    public static final byte TYPE_TRACK_LISTEN_LIST = 10;
    /**
     * 直播
     */
    public static final byte TYPE_LIVE = 11;

    public final byte type;

    public final Serializable data;

    public final PlaylistPage playlistPage;

    private final String tag;

    public static final String TAG_SPLIT = "___";

    /**
     * 添加音频到播放器 播放列表的标志
     * @param data      自定义数据
     * @param playlistPage  列表分页
     * @param namespace 当前命名空间
     * @param type      类型
     * @see #TYPE_ALBUM，#TYPE_SEARCH #TYPE_DOWNLOADED
     */
    public PlayerExtra(final Serializable data, final PlaylistPage playlistPage, final String namespace, final byte type) {
        this.data = data;
        this.playlistPage = playlistPage;
        this.type = type;
        // The byte concatenates as its decimal value, e.g. type 1 with namespace "album42" gives
        // "1___album42"; a null namespace yields "1___null".
        this.tag = type + TAG_SPLIT +namespace;
    }

    public PlayerExtra(final Serializable data, final String namespace, final byte type) {
        // Supplies a fresh PlaylistPage with default paging: type 0 and page size 20.
        this(data, new PlaylistPage(), namespace, type);
    }

    public String getTag() {
        return tag;
    }

    /**
     * 播放队列 tag
     *
     * @param tag       自定义命名空间
     * @param type      类型
     * @see #TYPE_ALBUM ...
     */
    public static String getTag(final String tag, final byte type) {
        // Takes tag before type but puts type first in the result, matching the instance tag
        // format.
        return type + TAG_SPLIT + tag;
    }

}
