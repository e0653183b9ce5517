/*
 * Album track list adapter whose every row is a TrackItemView. All rows share the one
 * TrackPlayCallback from the constructor, so a try-listen click in any row reaches that callback;
 * AlbumDetailFragment passes itself. The album id goes to SubscribeAdapter.
 */
package com.jaltalor.platform.flavor.album.track;

import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;
import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.album.track.item.TrackItemView;
import com.jaltalor.platform.ui.adapter.SubscribeAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 描述：专辑详情页声音列表
 *
 */

public class AlbumTrackAdapter extends SubscribeAdapter {


    protected TrackPlayCallback callback;

    public AlbumTrackAdapter(Context context, String albumId, TrackPlayCallback callback) {
        super(context, albumId);
        this.callback = callback;
    }

    @Override
    protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
        // viewType is ignored; each row gets a new TrackItemView.
        return new BaseRecyclerAdapter.DefaultItemBinder() {
            @Override
            public View createView(int viewType) {
                return new TrackItemView<>(context, callback);
            }
        };
    }
}
