/*
 * Lists the user's subscribed albums through a SubscribedAlbumLoader, with this fragment as both
 * the loader's subscription owner and its callback. Pull to refresh and retry reload through load,
 * scrolling to the end asks for the next page, and the first page replaces the list while later
 * pages are appended. Tapping a row opens the album's paid or free page in the same activity. A
 * row's button unsubscribes the album and drops it from the list without reloading. An empty list
 * shows the empty text, and an error shows the error view only while no albums are shown.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.FragmentSubscribedBinding;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApi;
import com.jaltalor.platform.presenter.subscribe.SubscribedAlbumLoader;
import com.jaltalor.platform.ui.adapter.view.item.AlbumSubscribeItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.List;

/**
 * 我的订阅: the user's subscribed albums, page by page; a tap opens the album, a row's button unsubscribes it.
 */
public class PlaylistFragment extends BaseBindingFragment<FragmentSubscribedBinding> implements SubscribedAlbumLoader.Callback {

    /**
     * Created at the end of onActivityCreated. The listeners set up before it read the field only
     * when they fire.
     */
    private SubscribedAlbumLoader loader;
    private BaseRecyclerAdapter<AlbumDetail> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_subscribed;
    }

    @Override
    protected View attachSwipe(View self) {
        return createSwipeLayout(self);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    protected void initTitleView() {
        bindingView.titleView.applyConfig(CommonTitleView.createConfig("我的订阅"));
        bindingView.titleView.setActivity(getActivity());
    }

    /** Opens the album in this activity: the paid or the free album page. */
    protected void startFragment(AlbumDetail album) {
        Fragment fragment;
        if (album.isPaid()) {
            // The paid page also takes the album title; both pages get the id as text.
            fragment = AlbumFragmentFactory.getInstance().createPaidAlbumFragment(getActivity(), String.valueOf(album.getId()), album.getImageUrl(), album.getAlbumTitle());
        } else {
            fragment = AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(album.getId()), album.getImageUrl());
        }
        FragmentNavigator.with(getActivity()).push(fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleView();
        adapter = new BaseRecyclerAdapter<AlbumDetail>(getContext()) {
            @Override
            protected ItemRenderer createRenderer() {
                return new DefaultItemBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumSubscribeItemView(context);
                    }
                };
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetail>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetail item) {
                startFragment(item);
            }
        });
        // a row's unsubscribe button
        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                unsubscribe(adapter.getItem(position));
            }
        });
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Refresh starts over with load, and load more asks the loader for the next page.
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loader.load();
            }

            @Override
            public void onLoadMore() {
                loader.loadNextPage();
            }
        });
        // Retry from the error view shows loading again before reloading.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loader.load();
            }
        });
        loader = new SubscribedAlbumLoader(this, this);
        loader.load();
    }

    private void unsubscribe(final AlbumDetail album) {
        AlbumSubscriptionApi.unsubscribe(String.valueOf(album.getId()), this, new AlbumSubscriptionApi.SubscribeCallback() {
            @Override
            public void onSuccess() {
                // Removes the tapped album object and redraws the list without any new request.
                adapter.getItems().remove(album);
                adapter.notifyDataSetChanged();
                // Removing the last album shows the same empty text as an empty first page.
                if (adapter.getItemCount() == 0) {
                    getLoadingLayout().setEmptyText("还没有订阅的专辑");
                    getLoadingLayout().showEmpty();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception's message is shown as is.
                ToastUtils.showToastText(e.getMessage());
            }
        });
    }

    @Override
    public void showListNoMoreLoading() {
        bindingView.recyclerView.showNoMore();
    }

    @Override
    public void showLoadFailedView(String errMsg) {
        // Ends any pull to refresh in progress before deciding whether to show the error.
        bindingView.recyclerView.refreshComplete();
        // a failed next page keeps the albums shown
        if (adapter.getItemCount() == 0) {
            showError(errMsg);
        }
    }

    @Override
    public void refreshAdapter(List<AlbumDetail> data) {
        // Appends a page to the albums already shown and ends the load-more state.
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadMoreComplete();
    }

    @Override
    public void showAdapterView(List<AlbumDetail> albums) {
        // Replaces the whole list, then shows the content, or the empty text for an empty list.
        // albums must not be null.
        adapter.clear();
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.refreshComplete();
        if (albums.isEmpty()) {
            getLoadingLayout().setEmptyText("还没有订阅的专辑");
            getLoadingLayout().showEmpty();
        } else {
            showContentView();
        }
    }
}
