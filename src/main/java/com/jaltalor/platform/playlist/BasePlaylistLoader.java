/*
 * Shared paging logic for playlist loaders: init supplies the PlaylistPage whose start and end
 * page indices bound the loaded window, and loadNextPage or loadPreviousPage step one page past
 * either edge and hand off to a subclass's loadPage. Subclasses report back through
 * callLoadSuccess, which widens the window, pushes the tracks into the LocalAudioPlayer queue and
 * notifies the callback, or through callLoadFailure. init and setCallback must come before any
 * load.
 */
package com.jaltalor.platform.playlist;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 播放列表加载器
 * 说明：如需要构建新的播放列表加载器，继承该类即可。
 */
public abstract class BasePlaylistLoader implements PlaylistLoader {
    /**
     * Holds one subscription at a time: adding a new one unsubscribes the previous, so only the
     * latest request stays subscribed.
     */
    protected SubscriptionEnable subscriptionEnable = new SubscriptionEnable() {
        private Subscription subscription;

        @Override
        public void addSubscription(Subscription subscription) {
            if (null != this.subscription) {
                this.subscription.unsubscribe();
                this.subscription = null;
            }
            this.subscription = subscription;
        }
    };
    protected PlaylistPage playlistPage;
    protected PageCallback callback;

    /**
     * 加载上一页/下一页播放列表
     *
     * @param pageIndex 下一页播放列表，索引值为尾页；上一页播放列表，索引值为首页
     * @param previous  是否上一页
     */
    public abstract void loadPage(int pageIndex, boolean previous);

    protected void callLoadFailure(String message) {
        Logger.info("PlaylistLoader", "callLoadFailure()", message);
        callback.onLoadFailure();
    }

    protected void callLoadSuccess(List<Playable> response, int pageIndex, boolean previous) {
        Logger.info("PlaylistLoader", "callLoadSuccess()", pageIndex, previous, null == response ? "null" : response.size());
        if (previous) {
            // Loading backwards moves the start index down to the loaded page; forwards moves the
            // end index up, so a window of start 3, end 5 becomes end 6 after the next page.
            playlistPage.setStartPageIndex(pageIndex);
        } else {
            playlistPage.setEndPageIndex(pageIndex);
        }
        LocalAudioPlayer.getInstance().updateQueue(previous, response);
        callback.onLoadSuccess(pageIndex, response);
    }

    @Override
    public int getTotalCount() {
        return playlistPage.getTotalCount();
    }

    @Override
    public boolean hasNextPage() {
        return playlistPage.getEndPageIndex() < playlistPage.getTotalPage();
    }

    @Override
    public boolean hasPreviousPage() {
        // Pages are numbered from 1, so a start index of 1 means nothing lies before it.
        return playlistPage.getStartPageIndex() > 1;
    }

    @Override
    public void init(PlaylistPage page) {
        playlistPage = page;
    }

    @Override
    public void loadNextPage() {
        if (!hasNextPage()) {
            return;
        }
        loadPage(playlistPage.getEndPageIndex() + 1, false);
    }

    @Override
    public void loadPreviousPage() {
        if (!hasPreviousPage()) {
            return;
        }
        loadPage(playlistPage.getStartPageIndex() - 1, true);
    }

    @Override
    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }
}
