/*
 * Track adapter whose every row is a SubjectAudioItemView, all sharing the TrackPlayCallback from
 * the constructor so each row's try-listen click reaches it.
 */
package com.jaltalor.platform.flavor.album.track;

import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;
import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.album.track.item.SubjectAudioItemView;
import com.jaltalor.platform.ui.adapter.TrackAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 描述：专辑声音列表，条目带试听按钮
 */

public class TrackListAdapter extends TrackAdapter {

    private TrackPlayCallback callback;

    public TrackListAdapter(Context context, TrackPlayCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
        // viewType is ignored; every row uses the same view class.
        return new BaseRecyclerAdapter.DefaultItemBinder() {
            @Override
            public View createView(int viewType) {
                return new SubjectAudioItemView(context, callback);
            }
        };
    }
}
