/*
 * Channel list for one province, queried by the area code and province name given to newInstance.
 * Both are read back from the fragment arguments on every load, so the fragment must be created
 * through newInstance, or getArguments() would be null.
 */
package com.dradetix.android.ui.channel;

import android.os.Bundle;

import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

public class ProvinceChannelFragment extends BaseChannelListFragment {

    private String getAdCode() {
        return getArguments().getString("adCode");
    }

    private String getProvince() {
        return getArguments().getString("province");
    }

    public static ProvinceChannelFragment newInstance(String province, String adCode) {
        ProvinceChannelFragment fragment = new ProvinceChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putString("adCode", adCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Observable<List<ChannelListBean>> loadData(boolean isRefresh) {
        // The area code goes in the first query slot and the province in the last; keyword and
        // type stay null.
        return ApiClient.create(ChannelRepository.class).getChannelList(
                getAdCode(),
                null,
                null,
                listHelper.getPage(),
                listHelper.getPageSize(),
                getProvince());
    }
}
