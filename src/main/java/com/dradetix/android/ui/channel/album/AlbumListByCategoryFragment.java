/*
 * Album list for one category. It reuses AlbumListFragment's list setup but loads through
 * getFmAlbumList by category id and page, with no sort order. The category can be replaced after
 * creation through setCategoryId.
 */
package com.dradetix.android.ui.channel.album;

import android.os.Bundle;

import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.repository.AlbumRepository;
import com.dradetix.baseproject.net.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

/**
 * 按标签类别进行搜索
 */
public class AlbumListByCategoryFragment extends AlbumListFragment {

    public static AlbumListByCategoryFragment newInstance(String categoryId) {
        AlbumListByCategoryFragment fragment = new AlbumListByCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Observable<List<AlbumListBean>> loadAlbums() {
        return ApiClient.create(AlbumRepository.class).
                getFmAlbumList(
                        getCategoryId(),
                        listHelper.getPage(),
                        listHelper.getPageSize()
                );
    }

    public void setCategoryId(String categoryId) {
        // Writes into the existing arguments, so the fragment must come from newInstance;
        // dismissLoadPage is then called on the list helper.
        getArguments().putString("categoryId", categoryId);
        listHelper.dismissLoadPage();
    }
}
