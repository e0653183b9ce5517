package com.jaltalor.platform.ui.adapter.album.item;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumSummary;

/**
 * The album style of a subject's rows: the editor's recommendation stands in for the description when there is one.
 */
public class LinearAlbumItemView extends LinearItemView {

    public LinearAlbumItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(int position, AlbumSummary data) {
        // super.bind has already set the description; it is replaced only by a non-empty
        // recommendation, so a null or empty one keeps the description.
        super.bind(position, data);
        if (!TextUtils.isEmpty(data.getRecommendReason())) {
            descView.setText(data.getRecommendReason());
        }
    }
}
