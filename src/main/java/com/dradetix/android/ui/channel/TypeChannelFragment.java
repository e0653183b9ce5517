/*
 * Channel list for one channel type, whose id is given to newInstance and read from the arguments
 * on each load. The type id is the third argument of getChannelList, the same slot
 * HeaderChannelFragment fills with a type key.
 */
package com.dradetix.android.ui.channel;

import android.os.Bundle;

import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

public class TypeChannelFragment extends BaseChannelListFragment {

    private String getTypeId() {
        // Needs the arguments set by newInstance; a fragment built any other way has none.
        return getArguments().getString("typeId");
    }

    public static TypeChannelFragment newInstance(String typeId) {
        TypeChannelFragment fragment = new TypeChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Observable<List<ChannelListBean>> loadData(boolean isRefresh) {
        return ApiClient.create(ChannelRepository.class).getChannelList(
                null,
                null,
                getTypeId(),
                listHelper.getPage(),
                listHelper.getPageSize(),
                null);
    }
}
