/*
 * Lists the albums the user has bought through a BoughtAlbumLoader, with this fragment as both its
 * subscription owner and its view. showAdapterView fills the adapter, and showLoadSuccessView
 * picks between the empty text and the list from the adapter's count, so it reflects whatever
 * showAdapterView put in last. Pull to refresh and load more are off, so retry is the only way to
 * reload. Every tap opens the album's paid page.
 */
package com.jaltalor.platform.ui.album2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.FragmentAlbumListBinding;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.pay.BoughtAlbumLoader;
import com.jaltalor.platform.presenter.pay.bought.BoughtAlbumListView;
import com.jaltalor.platform.ui.adapter.view.item.AlbumItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.List;

/**
 * 我的已购: the albums the user has bought; a tap opens the album's paid page.
 */
public class AlbumFragment extends BaseBindingFragment<FragmentAlbumListBinding> implements BoughtAlbumListView {

    /**
     * Created last in onActivityCreated; the retry listener reads it only when clicked.
     */
    private BoughtAlbumLoader loader;
    private BaseRecyclerAdapter<AlbumDetail> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_list;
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
        bindingView.titleView.applyConfig(CommonTitleView.createConfig("我的已购"));
        bindingView.titleView.setActivity(getActivity());
    }

    /**
     * Bought albums always open the paid page, with id, cover and title.
     */
    protected void startFragment(AlbumDetail album) {
        Fragment fragment = AlbumFragmentFactory.getInstance().createPaidAlbumFragment(getActivity(), String.valueOf(album.getId()), album.getImageUrl(), album.getAlbumTitle());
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
                        return new AlbumItemView(context);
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
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // the bought list comes whole
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        // Retry reloads the whole list.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loader.load();
            }
        });
        loader = new BoughtAlbumLoader(this, this);
        loader.load();
    }

    @Override
    public void showLoadSuccessView() {
        if (adapter.getItemCount() == 0) {
            getLoadingLayout().setEmptyText("还没有购买的专辑");
            getLoadingLayout().showEmpty();
        } else {
            showContentView();
        }
    }

    @Override
    public void showLoadFailedView(Exception e) {
        // Shows the exception's message in the error view.
        showError(e.getMessage());
    }

    @Override
    public void showAdapterView(List<AlbumDetail> data) {
        // Replaces the whole list. Null data leaves it empty, which showLoadSuccessView then shows
        // as the empty text.
        adapter.clear();
        if (data != null) {
            adapter.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }
}
