/*
 * Search list model wrapping an AlbumDetail. Its view type 3 makes SectionAdapter draw an album
 * row bound with the wrapped album.
 */
package com.jaltalor.platform.ui.adapter.model.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class AlbumItem implements ItemModel {

    public AlbumDetail album;

    public AlbumItem(AlbumDetail data) {
        album = data;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
