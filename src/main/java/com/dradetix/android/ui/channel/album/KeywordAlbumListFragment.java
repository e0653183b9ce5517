/*
 * Keyword search over albums or channels: a flag chosen in newInstance and a keyword set later
 * through setKeyword are stored in the arguments and sent, with the page, to getFmChannelList. It
 * replaces the parent's list helper with one that never shows the load page and that treats an
 * IllegalArgumentException from the request as an empty result instead of an error. initData is
 * left empty, so none of the inherited initData work runs.
 */
package com.dradetix.android.ui.channel.album;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.repository.AlbumRepository;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.adapter.AlbumListAdapter;
import com.dradetix.baseproject.list.ListPageHelper;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

public class KeywordAlbumListFragment extends AlbumListFragment {
    @Override
    protected void initData() {

    }

    private String getKeyword() {
        // Null until setKeyword has stored a keyword.
        return getArguments().getString("keyword");
    }

    private boolean isChannel() {
        return getArguments().getBoolean("channel");
    }

    public static KeywordAlbumListFragment newInstance(boolean channel) {
        KeywordAlbumListFragment fragment = new KeywordAlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ListPageHelper<AlbumListBean> createListHelper() {
        return new ListPageHelper<AlbumListBean>() {
            @Override
            public RecyclerView.Adapter createAdapter() {
                return new AlbumListAdapter(activity, items);
            }

            @Override
            public boolean isShowLoadPage() {
                return false;
            }

            @Override
            public void loadData(boolean isRefresh) {
                loadAlbums().subscribe(new ListObserver<List<AlbumListBean>>(KeywordAlbumListFragment.this) {
                    @Override
                    protected void onSuccess(List<AlbumListBean> list) {
                        onDataLoaded(list, isRefresh);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This failure is passed on as a load with null data, so neither the
                        // observer's error handling nor onLoadError runs for it.
                        if (e instanceof IllegalArgumentException) {
                            onDataLoaded(null, isRefresh);
                        } else {
                            super.onError(e);
                            onLoadError(e, isRefresh);
                        }
                    }
                });
            }
        };
    }

    @Override
    protected Observable<List<AlbumListBean>> loadAlbums() {
        return ApiClient.create(AlbumRepository.class).
                getFmChannelList(
                        getKeyword(),
                        listHelper.getPage(),
                        listHelper.getPageSize(),
                        isChannel());
    }

    public void setKeyword(String keyword) {
        // Needs the arguments created by newInstance; the keyword is stored for the next
        // loadAlbums() call, and dismissLoadPage is then called on the helper.
        getArguments().putString("keyword", keyword);
        listHelper.dismissLoadPage();
    }
}
