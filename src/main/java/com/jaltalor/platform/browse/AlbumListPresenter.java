/*
 * Loads paged album lists for one category from the album API, turns each album into a big-card
 * block and hands the blocks to the view as either a fresh list or an addition to the existing
 * one. Callers set categoryId, which is required, plus optional tag and sortType, then call
 * loadData for the first page and loadNextPage for each later page. Each response records the next
 * page and the total, which loadNextPage uses to advance or to report the end. The first page is
 * prefixed with spacing and an optional title from the header. itemOffset keeps block sort indexes
 * running on across pages. Every request is registered with subscriptionEnable.
 */
package com.jaltalor.platform.browse;

import android.text.TextUtils;

import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.dynamicpage.model.card.BigCardData;
import com.jaltalor.platform.dynamicpage.model.title.TitleBlock;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track.PagedAlbums;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumListPresenter {
    private final SubscriptionEnable subscriptionEnable;
    private final ChannelBean header;
    /**
     * Page number that loadData requests; only loadNextPage moves it forward.
     */
    private int loadedPage = 1;
    /**
     * nextPage and maxPage come from the last successful response; both start at 1, so
     * loadNextPage before any response loads page 1.
     */
    private int nextPage = 1;
    private int maxPage = 1;
    private int sortType = 1;
    private int pageSize = 15;
    private String categoryId;
    private String tag;
    /**
     * Running count of blocks already handed to the view, used as the starting sort index for the
     * next batch.
     */
    private int itemOffset = 0;
    private AlbumListView view;

    public AlbumListPresenter(SubscriptionEnable subscriptionEnable, ChannelBean header, AlbumListView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.header = header;
        this.view = view;
    }

    /**
     * Maps each album to one BigCardData block in the same order; an empty input gives an
     * immutable empty list.
     */
    private List<Block> convertItems(List<AlbumDetail> albums) {
        if (DisplayUtils.isEmpty(albums)) {
            return Collections.emptyList();
        }

        List<Block> blocks = new ArrayList<>();
        for (AlbumDetail album : albums) {
            blocks.add(BigCardData.fromAlbum(album));
        }
        return blocks;
    }

    public void loadData() {
        // Without a category no request is made, and the error is reported with append false.
        if (TextUtils.isEmpty(categoryId)) {
            view.showError("categoryId is NULL.", false);
            return;
        }
        Subscription subscription = ApiFactory.Services.getAlbumApi()
                .v2AlbumsList(categoryId, tag, sortType, loadedPage, pageSize)
                .subscribeOnMainUI(new CommonObserver<PagedAlbums.AlbumPageInfo>() {
                    @Override
                    public void onNext(PagedAlbums.AlbumPageInfo result) {
                        // Example: a response with current page 2 of 5 sets nextPage 3 and maxPage
                        // 5, and the blocks are appended.
                        nextPage = result.getCurrentPage() + 1;
                        maxPage = result.getTotalPage();
                        final boolean append = result.getCurrentPage() != 1;
                        List<Block> blocks;
                        if (result.getCurrentPage() == 1) {
                            // A first page starts a new list, so sort indexes restart from zero.
                            itemOffset = 0;
                            blocks = new ArrayList<>();
                            blocks.add(new SpaceItem(20));
                            if (!TextUtils.isEmpty(header.getTitle())) {
                                blocks.add(new TitleBlock(header.getTitle()));
                            }
                        } else {
                            blocks = new ArrayList<>();
                        }
                        blocks.addAll(convertItems(result.getAlbums()));
                        //自动为无id的Block分配id
                        int groupId = 1342177296;
                        // itemOffset is passed as the starting point and then grows by the batch
                        // size: a first page with spacing, a title and 15 albums is 17 blocks
                        // starting at 0, so page 2 starts at 17.
                        PageBuilder.setSortIndexesFrom(blocks, groupId, itemOffset);
                        itemOffset += blocks.size();
                        view.showAlbums(blocks, append);

                        // The end is detected only when the current page equals the total page
                        // count.
                        if (result.getCurrentPage() == result.getTotalPage()) {
                            view.onAlbumsEnd();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // The append flag tells the view whether the failure concerns a page after
                        // the first.
                        view.showError(message, loadedPage != 1);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * Values other than 1, 2 or 3 are ignored and the previous sort type is kept.
     */
    public void setSortType(int sortType) {
        if (sortType == 1
                || sortType == 2
                || sortType == 3) {
            this.sortType = sortType;
        }
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void loadNextPage() {
        // Example: after page 5 of 5, nextPage is 6 and exceeds maxPage, so the view is told the
        // list has ended and no request is sent.
        if (nextPage > maxPage) {
            view.onAlbumsEnd();
            return;
        }
        loadedPage = nextPage;
        loadData();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public interface AlbumListView {
        void showAlbums(List<Block> blocks, boolean append);

        void showError(String error, boolean append);

        void onAlbumsEnd();
    }
}
