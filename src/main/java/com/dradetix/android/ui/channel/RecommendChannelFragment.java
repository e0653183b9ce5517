/*
 * Recommended-channel list built on RadioHomeFragment: the header's type row is hidden and there
 * is no title bar. Every load, refresh or not, fetches only the user's channel list, so the
 * channel types are never loaded here.
 */
package com.dradetix.android.ui.channel;

import android.view.View;

import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

/**
 * 推荐电台，用RadioHomeFragment禁用headerView的类型显示即可
 */
public class RecommendChannelFragment extends RadioHomeFragment {
    @Override
    protected void initView(View view) {
        super.initView(view);

        headerView.setTypeVisible(false);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected Observable<List<ChannelListBean>> loadData(boolean isRefresh) {
        return ApiClient.create(ChannelRepository.class).
                getUserChannelList(null, listHelper.getPage(), listHelper.getPageSize());
    }
}
