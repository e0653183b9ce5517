/*
 * Shows the user's channel list below a white radio header, reusing the paging list behaviour of
 * BaseChannelListFragment and fetching each page from ChannelRepository through ApiClient.
 */
package com.dradetix.android.ui.channel.list;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.ui.channel.BaseChannelListFragment;
import com.dradetix.android.ui.widget.RadioHeaderView;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

public class ChannelListFragment extends BaseChannelListFragment {

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The header spans the full width and takes only the height its content needs.
        LinearLayout headerView = new RadioHeaderView(activity);
        headerView.setBackgroundColor(Color.WHITE);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listHelper.bindRootView(headerView);
    }

    @Override
    protected Observable<List<ChannelListBean>> loadData(boolean refresh) {
        // Page and page size come from listHelper, so the same call serves both refresh and later
        // pages; the refresh flag itself is not used here.
        Observable<List<ChannelListBean>> observable = ApiClient.create(ChannelRepository.class)
                .getUserChannelList(null, listHelper.getPage(), listHelper.getPageSize());
        return observable;
    }

}
