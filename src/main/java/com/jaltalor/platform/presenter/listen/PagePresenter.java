package com.jaltalor.platform.presenter.listen;

import com.jaltalor.platform.column.ColumnBrowsePresenter;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * A listen list's albums page by page (its column, v2/columns/browse): ColumnBrowsePresenter under the names the
 * listen list page uses.
 */
public class PagePresenter extends ColumnBrowsePresenter {

    public <T> PagePresenter(SubscriptionEnable subscriptions, final PageCallback<T> callback) {
        super(subscriptions, new ColumnPageCallback<T>() {
            @Override
            public void showItems(List<T> items, int currentPage, int totalPage, int totalCount) {
                // the page lists albums: the column's tracks are left out of it
                List<T> albums = new ArrayList<>();
                // Only AlbumDetail items pass. currentPage, totalPage and totalCount are passed on
                // unchanged, so they still count the items left out, and a page may hold fewer
                // items than a full page.
                for (T item : items) if (item instanceof AlbumDetail) albums.add(item);
                callback.onPageLoaded(albums, currentPage, totalPage, totalCount);
            }

            @Override
            public void showError(String error) {
                callback.onError(error);
            }
        });
    }

    public void setListenListId(String listenListId) {
        setColumnId(listenListId);
    }

    /**
     * ColumnBrowsePresenter.load under the listen list page's name.
     */
    public void loadPage() {
        load();
    }

    public interface PageCallback<T> {
        void onError(String errorMsg);

        void onPageLoaded(List<T> items, int page, int maxPage, int itemCount);
    }
}
