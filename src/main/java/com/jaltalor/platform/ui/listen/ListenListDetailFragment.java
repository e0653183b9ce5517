/*
 * Shows one listen list as a detail page: a header with the list's intro, title and rounded cover,
 * above a paged list of albums. The fragment is the view for ListenListPresenter, which reports
 * the header through showHeader or a failure through showLoadError. A separate PagePresenter
 * delivers album pages through a callback that fills the adapter. Scrolling to the end asks
 * PagePresenter for the next page, and tapping a row opens the album screen. onActivityCreated
 * starts both loads with the id stored by newInstance.
 */
package com.jaltalor.platform.ui.listen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentListenListDetailBinding;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.http.bean.column.ColumnContainer;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.jaltalor.platform.presenter.listen.ListenListPresenter;
import com.jaltalor.platform.presenter.listen.PagePresenter;
import com.jaltalor.platform.ui.adapter.view.item.AlbumItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;

import java.util.List;

public class ListenListDetailFragment extends HeaderRecyclerFragment<FragmentListenListDetailBinding> implements ListenListPresenter.ListenListView {

    private ListenListPresenter presenter;

    /**
     * The id is stored under the key "listenListId", which onActivityCreated reads back and passes
     * to both presenters.
     */
    public static ListenListDetailFragment newInstance(String categoryId) {
        ListenListDetailFragment fragment = new ListenListDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PagePresenter pagePresenter;
    private BaseRecyclerAdapter<AlbumDetail> adapter;

    /**
     * Runs from onActivityCreated, before pagePresenter is assigned; the load-more listener
     * dereferences pagePresenter, so that field must be set before any load-more can fire.
     */
    private void initAdapter() {
        Context context = recyclerView.getContext();
        adapter = new BaseRecyclerAdapter<AlbumDetail>(context) {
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
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off and onRefresh is empty; more data comes only from load-more, one
        // page per onLoadMore.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                pagePresenter.loadNextPage();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetail>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetail item) {
                Fragment fragment;
                // Paid albums open through the paid factory method, which also receives the album
                // title; free albums get only the id and image URL. The numeric id is turned into
                // a String for both.
                if (item.isPaid()) {
                    fragment = AlbumFragmentFactory.getInstance().createPaidAlbumFragment(getActivity(), String.valueOf(item.getId()), item.getImageUrl(), item.getAlbumTitle());
                } else {
                    fragment = AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(item.getId()), item.getImageUrl());
                }
                FragmentNavigator.with(getActivity()).navigate(fragment);
            }
        });
    }

    @Override
    public void showLoadError(String errorMsg) {
        showTip(errorMsg);
    }

    /**
     * Called by ListenListPresenter when the header data has arrived; it switches the loading
     * layout to its content before filling the header.
     */
    @Override
    public void showHeader(ColumnContainer.Column column) {
        getLoadingLayout().showContent();
        bindHeader(column);
    }

    /**
     * An empty intro hides the description view instead of showing blank text. A missing cover
     * hides the cover view. The title is written only when a title bar binding exists.
     */
    public void bindHeader(ColumnContainer.Column column) {
        if (!TextUtils.isEmpty(column.getIntro())) {
            contentBinding.tvDescription.setText(column.getIntro());
        } else {
            contentBinding.tvDescription.setVisibility(View.GONE);
        }
        if (titleBarBinding != null) {
            CommonTitleView.TitleConfig titleConfig = CommonTitleView.createTitleConfig(column.getTitle());
            // The title is configured with overlay set, so it sits over the header content.
            titleConfig.overlay = true;
            titleBarBinding.titleView.applyConfig(titleConfig);
            titleBarBinding.titleView.setActivity(getActivity());
        }
        if (TextUtils.isEmpty(column.getCoverUrl())) {
            contentBinding.ivCover.setVisibility(View.GONE);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentBinding.ivCover.getLayoutParams();
            // Pushes the cover down by the status bar height so it starts below the status bar.
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            ImageLoader.with(getContext()).load(column.getCoverUrl())
                    .bitmapTransform(new RoundedCornersTransformation(DisplayUtils.dp2px(10f), 0))
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                            // The cover view is sized from the drawable's intrinsic width and
                            // height after the rounded-corner transform. requestLayout makes it
                            // measure again with the new size.
                            final int intrinsicWidth = drawable.getIntrinsicWidth();
                            final int intrinsicHeight = drawable.getIntrinsicHeight();
                            contentBinding.ivCover.setImageDrawable(drawable);
                            contentBinding.ivCover.setImageSize(intrinsicWidth, intrinsicHeight);
                            contentBinding.ivCover.requestLayout();
                        }
                    });
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected ViewGroup getHeaderView() {
        return null;
    }

    @Override
    protected View attachSwipe(View childView) {
        return createSwipeLayout(childView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same id drives both loads: the header through presenter and the album pages through
        // pagePresenter.
        String categoryId = getArguments().getString("listenListId");

        presenter = new ListenListPresenter(this, this);
        presenter.setListenListId(categoryId);
        presenter.loadListenList();

        // The adapter must exist before pagePresenter is created, because its callbacks read and
        // change adapter.
        initAdapter();

        pagePresenter = new PagePresenter(this, new PagePresenter.PageCallback<AlbumDetail>() {
            @Override
            public void onError(String errorMsg) {
                // refreshComplete ends the loading state either way. The error tip shows only
                // while the list is empty, so a failed later page leaves the albums already shown
                // in place.
                recyclerView.refreshComplete();
                if (adapter.getItems().isEmpty()) {
                    showTip(errorMsg);
                }
            }

            @Override
            public void onPageLoaded(List<AlbumDetail> newItems, int page, int maxPage, int itemCount) {
                recyclerView.refreshComplete();
                // Page 1 replaces the list and later pages append. If page reaches maxPage, the
                // "no more" footer shows, for example page 3 of 3, and the page's items are still
                // added.
                if (page == 1) {
                    adapter.clear();
                }
                if (page >= maxPage) {
                    recyclerView.showNoMore();
                }
                adapter.addAll(newItems);
                adapter.notifyDataSetChanged();
            }
        });
        pagePresenter.setListenListId(categoryId);
        pagePresenter.loadPage();

    }

}
