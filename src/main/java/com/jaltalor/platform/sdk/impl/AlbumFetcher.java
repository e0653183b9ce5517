/*
 * Fetches the summaries for one album id by driving a SubjectPresenter through an anonymous
 * SubjectListView, converting the summaries with AlbumSummaryConverter and handing them to the
 * AlbumCallback. A SearchAlbums.SearchRequest serves both as the presenter's first argument and as
 * the handle returned to the caller, so calling cancel() on it runs removeSubscription on that
 * same object.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.AlbumSummaryConverter;

import java.util.List;

/**
 * 实现专辑获取功能。
 */
public class AlbumFetcher {

    public static XmlyRequest getAlbum(String albumId, final AlbumCallback callback) {
        SearchAlbums.SearchRequest request = new SearchAlbums.SearchRequest();
        SubjectPresenter presenter = new SubjectPresenter(request, new SubjectListView<AlbumDetailResponse.AlbumSummary>() {
            @Override
            public void showLoadError(String msg) {
                // A null callback makes a load error silently dropped here.
                if (callback != null) {
                    callback.onAlbumFailure(new JaltalorException(msg));
                }
            }

            @Override
            public void showList(List<AlbumDetailResponse.AlbumSummary> list) {
                callback.onAlbumSuccess(PlaylistUtils.convertList(new AlbumSummaryConverter(), list));
            }

            @Override
            public boolean handleSpecial(AlbumDetailResponse.AlbumEntity entity) {
                return false;
            }
        });
        // The subject id has to be set before loadSubject, which reads it to decide what to load.
        presenter.setSubjectId(albumId);
        presenter.loadSubject();
        // Returned at once, before any result arrives, so the caller can cancel while the load is
        // still pending.
        return request;
    }
}
