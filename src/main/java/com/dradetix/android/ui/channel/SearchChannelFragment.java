/*
 * Channel search results for a keyword set from outside through setKeyword. Each load queries
 * channels by that keyword, and the load page is off because isRefreshable() returns false.
 */
package com.dradetix.android.ui.channel;

import android.os.Bundle;

import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

public class SearchChannelFragment extends BaseChannelListFragment {

    private String getKeyword() {
        // Returns null when there are no arguments, so a load before any keyword is set queries
        // with a null keyword.
        return getArguments() == null ? null : getArguments().getString("keyword");
    }

    @Override
    protected Observable<List<ChannelListBean>> loadData(boolean isRefresh) {
        return ApiClient.create(ChannelRepository.class).getChannelList(
                null,
                getKeyword(),
                null,
                listHelper.getPage(),
                listHelper.getPageSize(),
                null);
    }

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    /**
     * Left empty, so none of the base class's initData work runs here.
     */
    @Override
    protected void initData() {

    }

    public void setKeyword(String keyword) {
        if (getArguments() == null) {
            // The arguments are created on first use, so the keyword can be stored even when the
            // fragment was built without them.
            setArguments(new Bundle());
        }
        getArguments().putString("keyword", keyword);
        listHelper.dismissLoadPage();
    }
}
