/*
 * Shows a paged list of albums for one category, with a single row of attribute tabs as the list
 * header. onActivityCreated reads the bundle built by newInstance, builds the views, selects the
 * first attribute and then asks ClassifyPresenter for the first load. Each later tab or attribute
 * pick resets the page to 1 and reloads. The presenter gets this fragment as its ClassifyView, and
 * those callbacks fill or extend the adapter and settle the loading state.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentAlbumClassifyListBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataAttribute;
import com.jaltalor.platform.presenter.category.ClassifyPresenter;
import com.jaltalor.platform.presenter.classify.ClassifyView;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.SingleTabView;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类专辑列表，列表头部为单选标签视图
 */

public class ClassifyListFragment extends BaseBindingFragment<FragmentAlbumClassifyListBinding> implements ClassifyView {

    private ClassifyPresenter presenter;
    /**
     * Choices for the single header row; its first entry becomes the default selection, so the
     * list must not be empty.
     */
    private ArrayList<MetadataAttribute> attributeList;
    private AlbumAdapter adapter;
    private SingleTabView tabView;

    /**
     * The key "attributesList" must match the key read back in onActivityCreated.
     */
    public static ClassifyListFragment newInstance(String categoryId, ArrayList<MetadataAttribute> attributes) {
        ClassifyListFragment fragment = new ClassifyListFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putSerializable("attributesList", attributes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_classify_list;
    }

    /**
     * Wires up the list, its paging listener, album clicks and a SingleTabView header;
     * attributeList and presenter must already be set.
     */
    private void setupViews() {
        adapter = new AlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        bindingView.recyclerView.setAdapter(adapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.setPage(1);
                presenter.loadAlbums();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetail>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetail data) {
                // Opens the album's detail fragment from the album's id, as a string, and its
                // middle cover URL.
                Fragment albumFragment = AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(data.getId()), data.getMiddleCoverUrl());
                FragmentNavigator.with(getActivity()).startFragment(albumFragment);
            }
        });

        tabView = new SingleTabView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabView.setLayoutParams(params);
        tabView.setData(0, attributeList);
        tabView.setSelectCallback(new SingleTabView.SingleSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Each header change goes back to page 1 before reloading, so the list follows the
                // current tab and attribute.
                presenter.selectItem(position);
                presenter.setPage(1);
                presenter.loadAlbums();
            }

            @Override
            public void onAttributeSelected(MetadataAttribute attribute) {
                // The header has only one row of attributes, so choosing and clearing always use
                // position 0; null means the choice was cleared.
                if (null == attribute) {
                    presenter.clearAttribute(0);
                } else {
                    presenter.selectAttribute(0, attribute);
                }
                presenter.setPage(1);
                presenter.loadAlbums();
            }
        });

        bindingView.recyclerView.addHeaderView(tabView);
    }

    /**
     * loading 视图
     *
     * @return loading 视图
     */
    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void showContent() {
        showContentView();
    }

    @Override
    public void onLoadError(String message) {
        bindingView.recyclerView.refreshComplete();
        // The error view is shown only when nothing is listed; albums already shown stay visible
        // after a failed later page.
        if (adapter.getItems().isEmpty()) {
            showError(message);
        }
    }

    @Override
    public void onLoadMoreEnd() {
        // 只标记没有更多数据
        bindingView.recyclerView.hasNoMore = true;
    }

    @Override
    public void showAlbums(List<AlbumDetail> albums) {
        // Replaces the whole list and then ends both the load-more and refresh indicators.
        adapter.clear();
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadMoreComplete();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void appendAlbums(List<AlbumDetail> albums) {
        bindingView.recyclerView.refreshComplete();
        // Adds the albums after the current items, so rows from earlier pages stay in place.
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Unchecked cast from the bundle; this must come before setupViews, which gives the list
        // to the header.
        attributeList = (ArrayList<MetadataAttribute>) getArguments().getSerializable("attributesList");
        presenter = new ClassifyPresenter(this, this);
        setupViews();
        // get(0) throws if the list is empty or null, so the arguments must carry at least one
        // attribute; it is selected at position 0 before the first load.
        MetadataAttribute defaultAttribute = attributeList.get(0);
        presenter.selectAttribute(0, defaultAttribute);
        presenter.setCategoryId(getArguments().getString("categoryId"));
        // Tab index 1 and the category are set before loadAlbums, so both are in place for the
        // first load.
        presenter.selectItem(1);
        presenter.loadAlbums();
    }
}
