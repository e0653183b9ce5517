/*
 * Shows the user's play history a page at a time from PlayHistoryPresenter. refresh sets
 * refreshing and asks for page 1; load-more clears refreshing and asks for the next page.
 * showRecentPlayList turns each batch into rows for a MixedAdapter and inserts DividerItem rows
 * between groups. lastItem carries over between pages, so the divider decision runs across page
 * boundaries. A tapped history row opens its album as a free or a paid album fragment.
 */
package com.jaltalor.platform.ui.subject;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.browse.PlayHistoryPresenter;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.FragmentRecentPlayBinding;
import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse.PlayHistoryItem;
import com.jaltalor.platform.ui.adapter.MixedAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 最近播放: the user's play history, newest first, under a "今天" and an "更早" divider; a tap opens the track's album.
 */
public class AllCategoryFragment extends BaseBindingFragment<FragmentRecentPlayBinding> implements PlayHistoryPresenter.PlayHistoryView {

    /**
     * Created after the listeners are set; they read it only when they fire.
     */
    private PlayHistoryPresenter presenter;
    private MixedAdapter adapter;
    /** the last history item shown, for the divider of the next page */
    private PlayHistoryItem lastItem;
    /** whether the answer awaited is page 1, which replaces the list */
    private boolean refreshing;

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_recent_play;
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
        bindingView.titleView.applyConfig(CommonTitleView.createConfig("最近播放"));
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleView();
        adapter = new MixedAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, View view, Object item) {
                // Divider rows are items too; only history rows open an album.
                if (item instanceof PlayHistoryItem) {
                    openAlbum((PlayHistoryItem) item);
                }
            }
        });
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Cleared so the next answer is appended rather than replacing the list.
                refreshing = false;
                presenter.loadNextPage();
            }
        });
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                refresh();
            }
        });
        // Created after the listeners and before the first refresh, which uses it.
        presenter = new PlayHistoryPresenter(this, this);
        refresh();
    }

    private void refresh() {
        refreshing = true;
        presenter.refresh();
    }

    private void openAlbum(PlayHistoryItem item) {
        String albumId = String.valueOf(item.getAlbumId());
        Fragment fragment;
        // Paid albums go through the paid factory method, which also takes the album title.
        if (item.isPaid()) {
            fragment = AlbumFragmentFactory.getInstance().createPaidAlbumFragment(getActivity(), albumId, item.getCoverUrl(), item.getAlbumTitle());
        } else {
            fragment = AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), albumId, item.getCoverUrl());
        }
        FragmentNavigator.with(getActivity()).push(fragment);
    }

    /**
     * Compares year and day of year in the default time zone. A play that ended at 23:59 on the
     * previous day has a day of year one lower, so it is not today.
     */
    private static boolean isToday(PlayHistoryItem item) {
        Calendar day = Calendar.getInstance();
        int year = day.get(Calendar.YEAR);
        int today = day.get(Calendar.DAY_OF_YEAR);
        // The same Calendar is reused after the current year and day have been read from it.
        day.setTimeInMillis(item.getPlayEndAt());
        return day.get(Calendar.YEAR) == year && day.get(Calendar.DAY_OF_YEAR) == today;
    }

    @Override
    public void showRecentPlayList(List<PlayHistoryItem> items) {
        bindingView.recyclerView.refreshComplete();
        // Clearing lastItem gives the first row of a refresh its own divider.
        if (refreshing) {
            adapter.clear();
            lastItem = null;
        }
        List<Object> rows = new ArrayList<>();
        for (PlayHistoryItem item : items) {
            // The first row ever gets a divider named after its own day; after that, a divider
            // appears only where today turns to earlier. For [today, today, earlier] that means
            // "今天" before the first row and "更早" before the third; earlier followed by today adds
            // none.
            if (lastItem == null || isToday(lastItem) && !isToday(item)) {
                rows.add(new DividerItem(isToday(item) ? "今天" : "更早"));
            }
            rows.add(item);
            lastItem = item;
        }
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
        // An empty batch is taken to mean there are no more pages.
        if (items.isEmpty()) {
            bindingView.recyclerView.showNoMore();
        }
        // Divider rows count too, so this is zero only when nothing at all is shown.
        if (adapter.getItemCount() == 0) {
            getLoadingLayout().setEmptyText("还没有播放记录");
            getLoadingLayout().showEmpty();
        } else {
            showContentView();
        }
    }

    @Override
    public void showLoadFailedView(String error) {
        bindingView.recyclerView.refreshComplete();
        // When rows already exist, a failure only stops the refresh indicator and keeps the list.
        if (adapter.getItemCount() == 0) {
            showError(error);
        }
    }

    /** A section title row of the history list. */
    public static class DividerItem implements ItemModel {
        public final String title;

        public DividerItem(String title) {
            this.title = title;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }
}
