/*
 * Gson model of a category's album page, nested under result.page.
 */
package com.jaltalor.platform.http.bean.business.album;

import com.jaltalor.platform.http.bean.BaseResponse;
import com.jaltalor.platform.http.bean.content.album.AlbumSubjectList;

/**
 * An app API answer of AlbumApi: one page of a category's albums.
 */
public class CategoryAlbumResponse extends BaseResponse {
    private Result result;

    public AlbumSubjectList getPage() {
        // Returns null when the answer has no result object, and also when result has no page.
        return result == null ? null : result.page;
    }

    private static class Result {
        private AlbumSubjectList page;
    }
}
