package com.jaltalor.platform.http.bean.business.album;

import com.jaltalor.platform.http.bean.BaseResponse;

/**
 * An app API answer of AlbumApi; nothing reads its payload yet.
 */
public class AlbumAudioResponse extends BaseResponse {
}
