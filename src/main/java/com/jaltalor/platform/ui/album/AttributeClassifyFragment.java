/*
 * Shows a paged list of albums for one category, with an attribute tab view as the list header for
 * narrowing the results. onActivityCreated reads the bundle built by newInstance, builds the
 * views, applies any default attribute and then asks ClassifyPresenter for the first load. After
 * that, every tab or attribute pick resets the page to 1 and reloads. The presenter gets this
 * fragment as its ClassifyView, and those callbacks replace or extend the adapter's albums, end
 * the loading indicators, or show an error when the list is empty.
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
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataGroup;
import com.jaltalor.platform.presenter.category.ClassifyPresenter;
import com.jaltalor.platform.presenter.classify.ClassifyView;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.AttributeTabView;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类专辑列表，列表头部为属性选择视图
 */

public class AttributeClassifyFragment extends BaseBindingFragment<FragmentAlbumClassifyListBinding> implements ClassifyView{

    /**
     * Created in onActivityCreated before setupViews and selectDefaultAttribute, so the default
     * selection and every listener use this same instance.
     */
    private ClassifyPresenter presenter;
    /**
     * Groups shown in the header; this must be read from the arguments before setupViews passes it
     * to AttributeTabView.setData.
     */
    private ArrayList<MetadataGroup> selectItemList;
    private AlbumAdapter adapter;
    private AttributeTabView attributeView;

    /**
     * The bundle keys written here must match the ones read in onActivityCreated and
     * selectDefaultAttribute; both the list and the attribute are stored as Serializable.
     */
    public static AttributeClassifyFragment newInstance(String categoryId, ArrayList<MetadataGroup> selectItemList,
                                                        MetadataAttribute attributes) {
        AttributeClassifyFragment fragment = new AttributeClassifyFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putSerializable("selectItemList", selectItemList);
        args.putSerializable("attributes", attributes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_classify_list;
    }

    /**
     * Wires up the list, its paging listener, album clicks and the attribute header;
     * selectItemList and presenter must already be set.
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
                // Opens the album's detail fragment from the album's id, converted to a string,
                // and its middle cover URL.
                Fragment albumFragment = AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(data.getId()), data.getMiddleCoverUrl());
                FragmentNavigator.with(getActivity()).startFragment(albumFragment);
            }
        });

        // Built in code with full width and content height, then added as the list header at the
        // end of this method.
        attributeView = new AttributeTabView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        attributeView.setLayoutParams(params);
        attributeView.setData(0, selectItemList);
        attributeView.setSelectCallback(new AttributeTabView.AttributeSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Each header change goes back to page 1 before reloading, so the results follow
                // the current tab and attribute choices.
                presenter.selectItem(position);
                presenter.setPage(1);
                presenter.loadAlbums();
            }

            @Override
            public void onAttributeSelected(int position, MetadataAttribute attribute) {
                // A null attribute means the choice at this position was cleared, so the presenter
                // removes it instead of storing a new one.
                if (null == attribute) {
                    presenter.clearAttribute(position);
                } else {
                    presenter.selectAttribute(position, attribute);
                }
                presenter.setPage(1);
                presenter.loadAlbums();
            }
        });

        bindingView.recyclerView.addHeaderView(attributeView);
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
        // The error view only replaces an empty list; if a later page fails, the albums already
        // shown stay visible.
        if (adapter.getItems().isEmpty()) {
            showError(message);
        }
    }

    @Override
    public void onLoadMoreEnd() {
        bindingView.recyclerView.noMoreLoading();
    }

    @Override
    public void showAlbums(List<AlbumDetail> albums) {
        // Replaces the whole list, unlike appendAlbums, and then ends both the load-more and
        // refresh indicators.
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

        // Unchecked cast from the bundle; this must come before setupViews, which hands the list
        // to the header.
        selectItemList = (ArrayList<MetadataGroup>) getArguments().getSerializable("selectItemList");
        presenter = new ClassifyPresenter(this, this);
        setupViews();
        // The default attribute, the category and tab index 1 are all set before the first
        // loadAlbums, so they are in place for that first load.
        selectDefaultAttribute(presenter);
        presenter.setCategoryId(getArguments().getString("categoryId"));
        presenter.selectItem(1);
        presenter.loadAlbums();
    }

    /**
     * Applies the attribute passed to newInstance, if there is one. If its attrKey is not -1, it
     * is selected as is at position -1. If it is -1, it acts as a container, and the first
     * attribute of its first child group is selected at position 0. For example, attrKey -1 with
     * child groups [[a, b], [c]] selects a at position 0. A null attribute, or null or empty child
     * groups or attributes, leaves nothing selected.
     */
    public void selectDefaultAttribute(ClassifyPresenter presenter) {
        MetadataAttribute attributes = (MetadataAttribute)getArguments().getSerializable("attributes");
        if (attributes == null) {
            return;
        }
        int key = attributes.getAttrKey();
        if (key != -1) {
            presenter.selectAttribute(-1, attributes);
        } else {
            List<MetadataGroup> metadataGroupList = attributes.getChildMetadatas();
            if (metadataGroupList == null
                    || metadataGroupList.isEmpty()) {
                return;
            }
            MetadataGroup metadataGroup = metadataGroupList.get(0);
            List<MetadataAttribute> attributeList = metadataGroup.getAttributes();
            if (attributeList != null
                    && !attributeList.isEmpty()) {
                presenter.selectAttribute(0, attributeList.get(0));
            }
        }
    }
}
