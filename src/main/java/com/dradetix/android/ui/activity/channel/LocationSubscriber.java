/*
 * Receives one level of regions for LocationListHelper, stores it through onDataLoaded and updates
 * the title bar's right text. The text reads "上一级" when the loaded level is not the top one.
 */
package com.dradetix.android.ui.activity.channel;

import com.dradetix.android.entity.ChannelLocationBean;
import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.rx.ApiObserver;
import com.dradetix.baseproject.contract.BaseView;
import com.dradetix.baseproject.contract.DisposableHost;

import java.util.List;

class LocationSubscriber extends ApiObserver<BaseResponse<List<ChannelLocationBean>>> {

    final LocationListHelper helper;
    final boolean isRefresh;

    LocationSubscriber(LocationListHelper helper, DisposableHost host, BaseView view, boolean isRefresh) {
        super(host, view);
        this.helper = helper;
        this.isRefresh = isRefresh;
    }

    @Override
    protected void onSuccess(BaseResponse<List<ChannelLocationBean>> response) {
        helper.onDataLoaded(response.getData(), isRefresh);
        // The first row's parent id marks the level. Any value other than -1 shows "上一级". An empty
        // list, or a first row with parent -1, clears the text.
        if(helper.items.size() > 0 && helper.items.get(0).getParentId() != -1) {
            helper.activity.titleBar.setRightText("上一级");
        } else {
            helper.activity.titleBar.setRightText("");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // super.onError runs the base observer's error handling before the helper ends its refresh
        // or load state.
        super.onError(throwable);
        helper.onLoadError(throwable, isRefresh);
    }
}
