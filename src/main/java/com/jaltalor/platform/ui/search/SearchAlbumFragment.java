/*
 * Shows paged album search results for a keyword passed in the fragment arguments.
 * onActivityCreated creates a SearchAlbumLoader with this fragment as its callback, sets the
 * keyword, builds the title and list, then starts the first load. The loader answers through the
 * SearchAlbumCallbackA methods: a first page replaces the adapter's items, later pages are
 * appended, and a failure shows the error view only while the list is empty. Tapping an album
 * pushes a paid or regular album fragment, chosen by the item's isPaid flag.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.FragmentSearchAlbumBinding;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.search.SearchAlbumCallbackA;
import com.jaltalor.platform.presenter.search.SearchAlbumLoader;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter.view.item.AlbumItemView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.List;

public class SearchAlbumFragment extends BaseBindingFragment<FragmentSearchAlbumBinding> implements SearchAlbumCallbackA {

    /**
     * Created in onActivityCreated; the list listeners read it only when they fire, which is after
     * it is set.
     */
    private SearchAlbumLoader albumPresenter;
    private BaseRecyclerAdapter<AlbumDetail> adapter;

    /**
     * The keyword goes under "searchKey", the key onActivityCreated reads back, so any other way
     * of creating this fragment must supply it.
     */
    public static SearchAlbumFragment newInstance(String searchKey) {
        SearchAlbumFragment fragment = new SearchAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTitle() {
        CommonTitleView.TitleConfig config = CommonTitleView.createConfig("\u4e13\u8f91\u641c\u7d22\u7ed3\u679c");
        bindingView.titleView.applyConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initList() {
        adapter = new BaseRecyclerAdapter<AlbumDetail>(getContext()) {
            @Override
            protected ItemRenderer createRenderer() {
                return new DefaultItemBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumItemView(context);
                    }
                };
            }
        };
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so in practice the list loads more pages only through
        // onLoadMore.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The page index is reset to 1 before reloading so the request starts again from
                // the beginning.
                albumPresenter.setPageIndex(1);
                albumPresenter.load();
            }

            @Override
            public void onLoadMore() {
                albumPresenter.loadNextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetail>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetail item) {
                Fragment fragment;
                // Paid albums also get the album title; regular ones are opened with only the id
                // and image URL.
                if (item.isPaid()) {
                    fragment = AlbumFragmentFactory.getInstance().createPaidAlbumFragment(getActivity(), String.valueOf(item.getId()), item.getImageUrl(), item.getAlbumTitle());
                } else {
                    fragment = AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(item.getId()), item.getImageUrl());
                }
                FragmentNavigator.with(getActivity()).push(fragment);
            }
        });
    }

    @Override
    public void onLoadSuccess() { //on success 显示ContentView
        showContentView();
    }

    @Override
    public void onLoadFailed(String message) {  //on error
        // The list's loading state is ended even on failure, so the list does not stay stuck in
        // loading.
        bindingView.recyclerView.refreshComplete();
        // When pages are already shown, the failure leaves them visible instead of covering them
        // with the error view.
        if (adapter.getItems().isEmpty()) {
            showError(message);
        }
    }

    @Override
    public void onFirstPageLoaded(List<AlbumDetail> list) {  //显示第一页数据
        // Clearing first keeps a reload from duplicating rows already in the adapter.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void onNoMoreData() {
        //显示到底了
        bindingView.recyclerView.showNoMore();
    }

    @Override
    public void onNextPageLoaded(List<AlbumDetail> list) {
        bindingView.recyclerView.refreshComplete();
        // Appends to what is listed; for example, 20 shown rows plus a 20-item page give 40.
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_search_album;
    }

    @Override
    protected View attachSwipe(View content) {
        return super.createSwipeLayout(content);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The loading and error states wrap only the recycler view, not the title.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        albumPresenter = new SearchAlbumLoader(this, this);
        // getArguments() must not be null here, which newInstance ensures.
        albumPresenter.setKeyword(getArguments().getString("searchKey"));
        initTitle();
        initList();
        // The load starts after initList so the adapter and list exist when results come back.
        albumPresenter.load();
    }
}
