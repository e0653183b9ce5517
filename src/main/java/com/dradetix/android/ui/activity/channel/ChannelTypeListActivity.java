/*
 * Shows every channel type in a four-column grid. The anonymous ListPageHelper supplies the
 * adapter, layout, spacing and loading. loadData fetches the full type list from ChannelRepository
 * in one request and hands the result or the error back to the helper through onDataLoaded or
 * onLoadError. Paging is switched off, so a single response fills the screen.
 */
package com.dradetix.android.ui.activity.channel;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.dradetix.android.entity.ChannelTypeListBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.adapter.ChannelTypeAdapter;
import com.dradetix.baseproject.base.activity.BaseListActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.list.ListPageHelper;
import com.dradetix.baseproject.widget.decoration.GridInsetDecoration;
import com.netradio.tingduoduo.R;

import java.util.List;

public class ChannelTypeListActivity extends BaseListActivity<ChannelTypeListBean> {

    @Override
    protected ListPageHelper<ChannelTypeListBean> createListHelper() {
        return new ListPageHelper<ChannelTypeListBean>() {

            @Override
            public RecyclerView.Adapter createAdapter() {
                // The adapter is built over the helper's own items list, so whatever onDataLoaded
                // stores there is what the grid shows.
                return new ChannelTypeAdapter(ChannelTypeListActivity.this, items) {
                    @Override
                    protected void convert(ViewHolder holder, ChannelTypeListBean channelTypeBean, int position) {
                        super.convert(holder, channelTypeBean, position);
                        // Runs after super.convert, so the white background overrides any
                        // background ChannelTypeAdapter set on R.id.tv.
                        holder.getView(R.id.tv).setBackgroundColor(Color.WHITE);
                    }
                };
            }

            @Override
            public void loadData(boolean isRefresh) {
                // The request ignores isRefresh, because the endpoint takes no page argument. The
                // flag is only passed on so the helper knows how to apply the result.
                ApiClient.create(ChannelRepository.class)
                        .getChannelTypes()
                        .subscribe(new ListObserver<List<ChannelTypeListBean>>(ChannelTypeListActivity.this) {

                            @Override
                            protected void onSuccess(List<ChannelTypeListBean> data) {
                                onDataLoaded(data, isRefresh);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // super.onError runs first for the observer's own error handling.
                                // onLoadError then lets the helper end its refresh state for the
                                // same isRefresh value.
                                super.onError(throwable);
                                onLoadError(throwable, isRefresh);
                            }
                        });
            }

            @Override
            public boolean isLoadMoreEnabled() {
                // With load-more disabled, the helper never asks for a second page after the one
                // full list.
                return false;
            }

            @Override
            public RecyclerView.ItemDecoration createItemDecoration() {
                // Four columns with a 6dp inset. The column count must match the 4 in
                // createLayoutManager, or the spacing would be computed for the wrong grid.
                return new GridInsetDecoration(4, ActivityUtils.dp2px(context, 6.0F), true);
            }

            @Override
            public RecyclerView.LayoutManager createLayoutManager() {
                return new GridLayoutManager(context, 4);
            }
        };
    }

    @Override
    public String getTitleText() {
        return "频道分类";
    }

}
