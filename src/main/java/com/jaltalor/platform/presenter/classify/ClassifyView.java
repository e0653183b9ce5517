package com.jaltalor.platform.presenter.classify;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track.PagedAlbums;
import com.jaltalor.platform.presenter.category.ClassifyPresenter;

import java.util.List;

/**
 * A page showing ClassifyPresenter's albums: a first page replaces the list, later pages are appended, and the
 * last page ends loading more.
 */
public interface ClassifyView extends ClassifyPresenter.MetadataAlbumFetchCallback {

    void showContent();

    void onLoadError(String message);

    void onLoadMoreEnd();

    void showAlbums(List<AlbumDetail> albums);

    void appendAlbums(List<AlbumDetail> albums);

    @Override
    default void onSuccess(PagedAlbums.AlbumPageInfo page) {
        showContent();
        // Page 1 or lower replaces the list, whichever method asked for it.
        if (page.getCurrentPage() <= 1) {
            showAlbums(page.getAlbums());
        } else {
            appendAlbums(page.getAlbums());
        }
        // Checked after showing, so a result with a single page is both shown and ends loading
        // more.
        if (page.getCurrentPage() >= page.getTotalPage()) {
            onLoadMoreEnd();
        }
    }

    @Override
    default void onFailure(String message) {
        onLoadError(message);
    }
}
