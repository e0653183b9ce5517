/*
 * Pages through a category's albums, filtered by the chosen attribute slots and ordered by
 * sortType, 20 a page, and reports each page to a MetadataAlbumFetchCallback. The category, filter
 * and sort are read only when a request is built, so they should be set before load, loadMore or
 * loadAlbums. Each answer overwrites currentPage and totalPage from the server. load always asks
 * for page 1, loadMore stops after the last page, and loadAlbums asks for the page after
 * currentPage, which setPage can move.
 */
package com.jaltalor.platform.presenter.category;

import android.util.SparseArray;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.track.MetadataContainer;
import com.jaltalor.platform.http.bean.track.PagedAlbums;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Loads a category's albums that have the chosen attributes (metadata/albums), page by page, in the chosen order.
 */
public class ClassifyPresenter {
    private static final int PAGE_SIZE = 20;
    private final SubscriptionEnable subscriptions;
    /**
     * Keyed by slot index, so putting the same index again replaces that slot's attribute.
     * SparseArray keeps its keys sorted, so the joined filter follows slot order.
     */
    private final SparseArray<MetadataContainer.MetadataAttribute> attributes = new SparseArray<>();
    private MetadataAlbumFetchCallback callback;
    private String categoryId;
    /**
     * Sent as is, and stays 1 unless setSortType or selectItem changes it.
     */
    private int sortType = 1;
    private int currentPage;
    private int totalPage = 1;

    public ClassifyPresenter(SubscriptionEnable subscriptions, MetadataAlbumFetchCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setCallback(MetadataAlbumFetchCallback callback) {
        this.callback = callback;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setAttribute(int index, MetadataContainer.MetadataAttribute attribute) {
        attributes.put(index, attribute);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /** the pages' name for setSortType: the calc_dimension their sort tab reports */
    public void selectItem(int sortType) {
        setSortType(sortType);
    }

    public void selectAttribute(int index, MetadataContainer.MetadataAttribute attribute) {
        setAttribute(index, attribute);
    }

    public void clearAttribute(int index) {
        attributes.remove(index);
    }

    /** the page loadAlbums asks for next */
    public void setPage(int page) {
        // Stored one lower because loadAlbums adds one: setPage(3) leaves currentPage at 2, and
        // the next loadAlbums requests page 3.
        currentPage = page - 1;
    }

    public void loadAlbums() {
        loadPage(currentPage + 1);
    }

    public void load() {
        loadPage(1);
    }

    public void loadMore() {
        // Unlike loadAlbums, this does nothing once currentPage reaches totalPage.
        if (currentPage < totalPage) {
            loadPage(currentPage + 1);
        }
    }

    /**
     * The attributes as the API takes them: "key:value" pairs joined by commas, in slot order.
     */
    private String joinAttributes() {
        StringBuilder builder = new StringBuilder();
        // With slots 0 and 2 holding a:1 and b:2 the result is "a:1,b:2", and with no slots it is
        // an empty string.
        for (int i = 0; i < attributes.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(attributes.valueAt(i).getAttrKey()).append(':').append(attributes.valueAt(i).getAttrValue());
        }
        return builder.toString();
    }

    private void loadPage(int page) {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi()
                .metadataAlbums(categoryId, joinAttributes(), sortType, page, PAGE_SIZE)
                .subscribeOnMainUI(new CommonObserver<PagedAlbums.AlbumPageInfo>() {
                    @Override
                    public void onNext(PagedAlbums.AlbumPageInfo pageInfo) {
                        currentPage = pageInfo.getCurrentPage();
                        totalPage = pageInfo.getTotalPage();
                        callback.onSuccess(pageInfo);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                }));
    }

    public interface MetadataAlbumFetchCallback {
        void onSuccess(PagedAlbums.AlbumPageInfo page);

        void onFailure(String message);
    }
}
