/*
 * Shows the albums of one category in a vertical list that loads further pages as the user
 * scrolls, and opens an album page when a row is tapped. onActivityCreated reads the category id
 * and title that newInstance stored, builds the title bar and the list, then creates the presenter
 * and calls load. The presenter answers through showAlbums, appendAlbums, onLoadMoreEnd or
 * onLoadError. The adapter is the shared state: showAlbums replaces its items, appendAlbums adds
 * to them, and onLoadError uses its emptiness to decide whether to show the error view, so
 * initRecycler must run before the presenter is created.
 */
package com.jaltalor.platform.ui.album;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentAlbumCategoryBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.content.album.AlbumSubjectList.AlbumSubject;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.jaltalor.platform.presenter.album.AlbumCategoryPresenter;
import com.jaltalor.platform.ui.list.item.holder.BaseViewHolder;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.view.CommonTitleView;

import java.util.List;

/**
 * 专辑分类下的专辑列表，支持加载更多
 */
public class AlbumCategoryFragment extends BaseBindingFragment<FragmentAlbumCategoryBinding> implements AlbumCategoryPresenter.View {
    private AlbumCategoryAdapter adapter;
    private AlbumCategoryPresenter presenter;

    /**
     * The keys "categoryId" and "title" must match those read back in initTitle and
     * onActivityCreated.
     */
    public static AlbumCategoryFragment newInstance(String categoryId, String title) {
        AlbumCategoryFragment fragment = new AlbumCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void initTitle() {
        CommonTitleView.TitleConfig config = CommonTitleView.create(getArguments().getString("title"));
        bindingView.titleView.setConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initRecycler() {
        adapter = new AlbumCategoryAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off and load-more is turned on, so only onLoadMore is ever
        // triggered and the empty onRefresh is never reached.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumSubject>() {
            @Override
            public void onItemClick(int i, View view, AlbumSubject album) {
                // The album's numeric id is turned into a string and passed with the cover URL to
                // the factory; the fragment it returns is pushed through the navigator.
                Fragment fragment = AlbumFragmentFactory.getInstance().create(getActivity(), String.valueOf(album.getId()), album.getCoverUrl());
                FragmentNavigator.from(getActivity()).navigate(fragment);
            }
        });
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading and error states cover only the list, so the title bar stays usable while data
        // loads or fails.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView();
        initTitle();
        initRecycler();

        String categoryId = getArguments().getString("categoryId");
        presenter = new AlbumCategoryPresenter(this, this);
        presenter.setCategoryId(categoryId);
        presenter.load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_category;
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void showContent() {

    }

    @Override
    public void onLoadError(String msg) {
        // The load-more footer is stopped first so it never spins after a failure. The error view
        // replaces the list only when nothing has been shown yet; a failed later page keeps the
        // albums already on screen.
        bindingView.recyclerView.loadMoreComplete();
        if (adapter.getItems().isEmpty()) {
            showError(msg);
        }
    }

    @Override
    public void showAlbums(List<AlbumSubject> items) {
        bindingView.recyclerView.loadMoreComplete();
        // An empty first page is treated as an error, but because onLoadError checks the adapter,
        // any items already shown stay in place instead of being replaced by the message.
        if (DisplayUtils.isEmpty(items)) {
            onLoadError("数据为空！");
            return;
        }
        // Clearing before adding makes a repeated first-page load replace the rows rather than
        // duplicate them.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreEnd() {
        // Marks the list as finished so scrolling to the end stops asking for more pages.
        bindingView.recyclerView.setNoMore();
    }

    @Override
    public void appendAlbums(List<AlbumSubject> items) {
        bindingView.recyclerView.loadMoreComplete();
        // An empty page adds nothing and does not end paging; only onLoadMoreEnd sets the no-more
        // state.
        if (DisplayUtils.isEmpty(items)) {
            return;
        }
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Row view for one album, created by the adapter's renderer and filled by bind for each
     * position.
     */
    public class AlbumItemHolder extends BaseViewHolder implements ItemBinder<AlbumSubject> {

        public AlbumItemHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_album_subject_style;
        }

        @Override
        public void bind(int i, AlbumSubject album) {
            DynamicItemView.loadImage(image,
                    album.getCoverUrl(),
                    0,
                    4,
                    90,
                    90,
                    R.mipmap.jaltalor_loading_img_1_to_1);
            title.setText(album.getTitle());
            subtitle.setText(album.getDescription());
            trackCount.setText(String.valueOf(album.getTrackCount()));
            // The play count is passed through FormatUtils.formatCount, while the track count is
            // shown as the plain number.
            playCount.setText(FormatUtils.formatCount(album.getPlayCount()));
        }
    }

    /**
     * List adapter whose renderer creates a new AlbumItemHolder for each row view, using the
     * context handed to the adapter's constructor.
     */
    public class AlbumCategoryAdapter extends BaseRecyclerAdapter<AlbumSubject> {

        public AlbumCategoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemRenderer createRenderer() {
            return new DefaultItemBinder() {

                @Override
                public View createView(int i) {
                    return new AlbumItemHolder(context);
                }
            };
        }
    }
}
