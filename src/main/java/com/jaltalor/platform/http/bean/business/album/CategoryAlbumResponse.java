package com.jaltalor.platform.http.bean.business.album;

import com.jaltalor.platform.http.bean.BaseResponse2;

/**
 * An app API answer of AlbumApi; nothing reads its payload yet.
 */
public class CategoryAlbumResponse extends BaseResponse2 {
}
