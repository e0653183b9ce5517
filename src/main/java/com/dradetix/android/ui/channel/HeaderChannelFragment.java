/*
 * Shows a home header, with its location row hidden, above the channels of the header's first
 * channel type. On the first load the header has no types yet, so the types are fetched, handed to
 * the header, and then used to query channels for the first type. Later loads reuse the types the
 * header already holds.
 */
package com.dradetix.android.ui.channel;

import android.view.View;
import android.view.ViewGroup;

import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.ChannelTypeListBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.android.ui.widget.HomeHeaderView;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HeaderChannelFragment extends BaseChannelListFragment {

    HomeHeaderView headerView;

    @Override
    protected void initView(View view) {
        super.initView(view);

        headerView = new HomeHeaderView(activity);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        headerView.setLocationVisible(false);
        listHelper.bindRootView(headerView);
    }

    @Override
    protected Observable<List<ChannelListBean>> loadData(boolean isRefresh) {
        List<ChannelTypeListBean> channelTypeList = headerView.getChannelTypeList();
        // A null or empty list means the types have not been fetched yet, so they are loaded first
        // and the channel query is chained after them with flatMap.
        if (channelTypeList == null || channelTypeList.size() == 0) {
            return ApiClient.create(ChannelRepository.class).getChannelTypes().flatMap(new Function<List<ChannelTypeListBean>, ObservableSource<List<ChannelListBean>>>() {
                @Override
                public ObservableSource<List<ChannelListBean>> apply(List<ChannelTypeListBean> list) throws Exception {
                    // View.post hands the header update to the UI thread; the channel query below
                    // does not wait for it.
                    headerView.post(()-> headerView.setupChannelTypeList(list));
                    if (list.size() > 0) {
                        return ApiClient.create(ChannelRepository.class).getChannelList(
                                null,
                                null,
                                list.get(0).getKey(),
                                listHelper.getPage(),
                                listHelper.getPageSize(),
                                null);
                    } else {
                        // With no channel types there is nothing to query, so an empty page is
                        // returned.
                        return Observable.just(new ArrayList<>());
                    }
                }
            });
        }

        // Reuses the first stored type's key; page and page size come from listHelper at the time
        // of the call.
        return ApiClient.create(ChannelRepository.class).getChannelList(
                null,
                null,
                channelTypeList.get(0).getKey(),
                listHelper.getPage(),
                listHelper.getPageSize(),
                null);
    }
}
