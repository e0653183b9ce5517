/*
 * Defines a paging contract for playlists: a loader is initialized with a PlaylistPage, asked to
 * load the next or previous page, and reports results through a PageCallback. Factory maps
 * playlist type ints to loader classes; getPageLoader instantiates the class registered for the
 * page's type, initializes it with that page and returns it. When no class is registered or
 * instantiation yields null, it returns a shared loader that reports zero items and no pages and
 * ignores every call.
 */
package com.jaltalor.platform.player.audio.entity;

import com.jaltalor.platform.player.audio.state.ClassUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放列表分页加载器
 */
public interface PlaylistLoader {
    /**
     * 专辑列表
     */
    int TYPE_ALBUM = 1;
    /**
     * 付费专辑列表
     */
    int TYPE_PAY_ALBUM = TYPE_ALBUM + 1;
    int TYPE_XY_ALBUM = 3;

    int getTotalCount();

    /**
     * @return 是否有下一页
     */
    boolean hasNextPage();

    /**
     * @return 是否有上一页
     */
    boolean hasPreviousPage();

    /**
     * 初始化分页信息
     */
    void init(PlaylistPage playlistPage);

    /**
     * 加载下一页
     */
    void loadNextPage();

    /**
     * 加载上一页
     */
    void loadPreviousPage();

    void setCallback(PageCallback pageCallback);

    interface PageCallback {

        void onLoadFailure();

        /**
         * Delivers the total page count and the loaded tracks.
         */
        void onLoadSuccess(int totalPage, List<Playable> playables);

    }

    class Factory {

        /**
         * Static and shared by all callers; registering the same type again replaces the earlier
         * class.
         */
        private static Map<Integer, Class<? extends PlaylistLoader>> pageLoaderMap = new HashMap<>();

        private static final PlaylistLoader DEFAULT_PAGE_LOADER = new PlaylistLoader() {
            @Override
            public int getTotalCount() {
                return 0;
            }

            @Override
            public boolean hasNextPage() {
                return false;
            }

            @Override
            public boolean hasPreviousPage() {
                return false;
            }

            @Override
            public void init(PlaylistPage params) {

            }

            @Override
            public void loadNextPage() {

            }

            @Override
            public void loadPreviousPage() {

            }

            @Override
            public void setCallback(PageCallback pageCallback) {

            }
        };

        /**
         * 注册自定义分页加载器
         *
         * @param type                 自定义Type
         * @param playlistLoaderCallee 自定义分页加载器
         * @see #TYPE_ALBUM
         */
        public static void registerLoader(int type, Class<? extends PlaylistLoader> playlistLoaderCallee) {
            pageLoaderMap.put(type, playlistLoaderCallee);
        }

        /**
         * @return 找到注册类型对应的分页加载器
         */
        public static PlaylistLoader getPageLoader(PlaylistPage playlistPage) {
            // The page must not be null, since its type is read first.
            Class<? extends PlaylistLoader> pageLoader = pageLoaderMap.get(playlistPage.getPlaylistType());
            if (pageLoader != null) {
                final PlaylistLoader instance = ClassUtil.createInstance(pageLoader);
                if (instance == null) return DEFAULT_PAGE_LOADER;
                // init runs before the loader is handed back, so callers get it already holding
                // the page; the factory sets no callback.
                instance.init(playlistPage);
                return instance;
            }
            return DEFAULT_PAGE_LOADER;
        }

    }
}
