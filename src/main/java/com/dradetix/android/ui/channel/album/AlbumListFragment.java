/*
 * Paged album list: the list helper builds an AlbumListAdapter over the shared items and, on each
 * load, subscribes to loadAlbums() and reports the result to the base list fragment. By default it
 * asks for albums by tag, using the category id and sort order stored in the arguments by
 * newInstance, plus the helper's current page and page size. Subclasses change the query by
 * overriding loadAlbums() and getCategoryId().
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
import com.dradetix.baseproject.fragment.BaseListFragment;
import com.netradio.tingduoduo.R;

import io.reactivex.Observable;

import java.util.List;

public class AlbumListFragment extends BaseListFragment<AlbumListBean> {

    private String getOrder() {
        return getArguments().getString("order");
    }

    public static AlbumListFragment newInstance(String categoryId, String order) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("order", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_with_play_control;
    }

    @Override
    protected ListPageHelper<AlbumListBean> createListHelper() {
        return new ListPageHelper<AlbumListBean>() {
            @Override
            public RecyclerView.Adapter createAdapter() {
                return new AlbumListAdapter(activity, items);
            }

            @Override
            public void loadData(boolean isRefresh) {
                // loadAlbums() can be overridden, so subclasses change the request without
                // touching this subscription.
                loadAlbums().subscribe(new ListObserver<List<AlbumListBean>>(AlbumListFragment.this) {
                    @Override
                    protected void onSuccess(List<AlbumListBean> list) {
                        onDataLoaded(list, isRefresh);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then onLoadError settles the refresh or
                        // paging state.
                        super.onError(e);
                        onLoadError(e, isRefresh);
                    }
                });
            }
        };
    }
    /**
     * 加载专辑
     */
    protected Observable<List<AlbumListBean>> loadAlbums() {
        return ApiClient.create(AlbumRepository.class).
                getFmAlbumsByTag(
                        getCategoryId(),
                        getOrder(),
                        listHelper.getPage(),
                        listHelper.getPageSize()
                );
    }
    /**
     * 组合搜索的关键字
     */
    protected String getCategoryId() {
        // Read from the arguments on each call, so a changed category takes effect on the next
        // load.
        return getArguments().getString("categoryId");
    }


}
