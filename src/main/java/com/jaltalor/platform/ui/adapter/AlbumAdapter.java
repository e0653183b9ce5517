/*
 * Adapter for a list of AlbumDetail rows. Every position, whatever view type it reports, gets a
 * new AlbumItemView. Item storage and binding come from BaseRecyclerAdapter.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.adapter.view.item.AlbumItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

public class AlbumAdapter extends BaseRecyclerAdapter<AlbumDetail> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemRenderer createRenderer() {
        return new DefaultItemBinder() {


            @Override
            public View createView(int itemType) {
            return new AlbumItemView(context);
            }
        };
    }
}
