/*
 * Shows recommended albums when a search finds nothing. startLoadRecommendList stores the keyword,
 * clears the list and asks RecommendPresenter for page 1, and the presenter answers through the
 * DataCallback, which appends album rows and pages on load-more. The loading flag blocks
 * overlapping loads and is cleared by every callback. A keyword given before the view and
 * presenter exist is kept and replayed from onActivityCreated. Row taps open an album, the full
 * track or album list for the keyword, or queue a track for download, each through
 * FragmentNavigator after hiding the parent search screen's keyboard.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.SearchNoResultBinding;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.presenter.search.DataCallback;
import com.jaltalor.platform.presenter.search.RecommendPresenter;
import com.jaltalor.platform.ui.adapter.SectionAdapter;
import com.jaltalor.platform.ui.adapter.model.search.AlbumItem;
import com.jaltalor.platform.ui.adapter.model.search.ModuleItem;
import com.jaltalor.platform.ui.adapter.model.search.TitleItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.List;

public class SearchNoResultFragment extends RecommendBaseFragment<SearchNoResultBinding> {
    private RecommendPresenter presenter;
    private SectionAdapter resultAdapter;
    private View headerView;
    /**
     * Keyword of the current recommendation load. It is used for the header text and for the track
     * and album lists opened from a title row.
     */
    private String keyword;
    private TextView headerText;
    /**
     * True from startLoadRecommendList until any callback method runs. While it is set, new keys
     * are dropped.
     */
    private boolean loading;

    private void initList() {
        resultAdapter = new SectionAdapter(getContext());
        bindingView.resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.resultRecyclerView.setAdapter(resultAdapter);
        bindingView.resultRecyclerView.setPullRefreshEnabled(false);
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ItemModel>() {
            @Override
            public void onItemClick(int pos, View view, ItemModel data) {
                // View type 3 marks album rows, the only rows that open on a plain click.
                if (data.getViewType() == 3) {
                    openAlbum(((AlbumItem) data).album);
                }
            }
        });
        resultAdapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (view.getId() == R.id.tv_more) {
                    // The title row's count picks the list. 1 opens all tracks and 2 all albums
                    // for the current keyword, and any other value does nothing.
                    switch (((TitleItem) resultAdapter.getItem(pos)).count) {
                        case 1://声音
                            showFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        case 2://专辑
                            showFragment(SearchAlbumFragment.newInstance(keyword));
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {
                    Track track = ((ModuleItem) resultAdapter.getItem(pos)).module;
                    Playable playable = new PlayableConverter(null).convert(track);
                    // A track already marked in the adapter is skipped, so repeated taps queue it
                    // only once.
                    if (resultAdapter.isChecked(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // Only a true return marks the row, redraws and shows the toast. A false
                    // return changes nothing on screen.
                    if (DownloadManager.getInstance().addToDownloadList(playable, track.getAlbum())) {
                        resultAdapter.markChecked(playable.getId());
                        resultAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    //显示Fragment
    private void showFragment(@NonNull Fragment fragment) {
        // The keyboard is hidden only when this fragment sits inside a SearchFragment.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        FragmentNavigator.getInstance(getActivity()).showFragment(fragment);
    }

    //打开专辑界面
    private void openAlbum(@NonNull AlbumDetail albumDetail) {
        Logger.error("SearchNoResultFragment", "openAlbum sdkMode =", JaltalorPlatform.getSdkMode());
        // Paid albums pass the image URL and title, and free albums use the other overload with
        // empty strings and the middle cover URL.
        showFragment(albumDetail.isPaid()?
                AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), albumDetail.getId()+"", albumDetail.getImageUrl(), albumDetail.getAlbumTitle()):
                AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), albumDetail.getId()+"", "", "", albumDetail.getMiddleCoverUrl()));
    }

    private DataCallback<List<AlbumDetail>> callback = new DataCallback<List<AlbumDetail>>() {
        @Override
        public void showResult(List<AlbumDetail> result) {
            loading = false;
            // Rows are appended to whatever the adapter already holds. The empty view shows only
            // if the adapter is still empty afterwards, for example when the first page is null or
            // empty.
            if (result != null && !result.isEmpty()) {
                for (AlbumDetail albumDetail : result) {
                    resultAdapter.add(new AlbumItem(albumDetail));
                }
                resultAdapter.notifyDataSetChanged();
            }
            if (resultAdapter.getItems().isEmpty()) {
                Logger.info("SearchNoResultFragment", "mNoResultNavigator showAdapterView Album");
                getLoadingLayout().setEmptyText("没有搜索结果~");
                getLoadingLayout().showEmptyView();
            }
            bindingView.resultRecyclerView.loadMoreComplete();
            bindingView.resultRecyclerView.refreshComplete();
        }

        @Override
        public void appendResult(List<AlbumDetail> result) {
            loading = false;
            bindingView.resultRecyclerView.refreshComplete();
            if (result != null && !result.isEmpty()) {
                for (AlbumDetail albumDetail : result) {
                    resultAdapter.add(new AlbumItem(albumDetail));
                }
            }
            // The adapter is notified even when nothing was added, so the list redraws after every
            // page.
            resultAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String message) {
            loading = false;
            bindingView.resultRecyclerView.refreshComplete();
            showError(message);
        }

        @Override
        public void onNoMore() {
            loading = false;
            Logger.debug("SearchNoResultFragment", "showListNoMoreLoading");
            // Tells the list footer there are no further pages to load.
            bindingView.resultRecyclerView.showNoMore();
        }

        @Override
        public void onComplete() {
            loading = false;
            // Swaps the loading view for the list once the presenter reports the load finished.
            showContentView();
        }
    };

    private void loadHeaderAndList() {
        // Paging starts over at page 1 for each keyword, and page 1 is requested.
        presenter.resetPaging().loadPage();
        // The header is inflated on the first load and reused. Only its text changes per keyword,
        // so key abc shows "abc" in quotes.
        if (headerView == null) {//第一次
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_fragment_search_noresult_head, null, false);
            headerText = headerView.findViewById(R.id.noresult_searchText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
        }
        headerText.setText(String.format("\"%s\"", keyword));
        // Removing headers before adding keeps exactly one header when the same view is added
        // again for each new keyword.
        bindingView.resultRecyclerView.removeAllHeaders();
        bindingView.resultRecyclerView.addHeaderView(headerView);
        resultAdapter.notifyDataSetChanged();
        bindingView.resultRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
    }

    @Override
    public void loadList(String key) {
    }

    @Override
    public void startLoadRecommendList(String key) {
        Logger.warning("SearchNoResultFragment", "startLoadRecommendList", presenter);
        // A key passed while a load is running is dropped, not queued.
        if (loading) {
            Logger.warning("SearchNoResultFragment", "isLoading = true RecommendList return ", JaltalorPlatform.getSdkMode());
            return;
        }
        loading = true;
        keyword = key;
        // Before onActivityCreated there is no view or presenter, so the key is only stored with
        // loading left true.
        if (bindingView != null && presenter != null) {
            // Old rows are cleared before the loading view shows, so results from the previous
            // keyword never mix with the new ones.
            resultAdapter.clear();
            resultAdapter.notifyDataSetChanged();
            showLoading();
            loadHeaderAndList();
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.resultRecyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_search_noresult;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("SearchNoResultFragment", "onActivityCreated ", JaltalorPlatform.getSdkMode());
        Logger.debug("SearchNoResultFragment", "onActivityCreated ", this, "isLoading ", loading, "key", keyword);
        presenter = new RecommendPresenter(this, callback);
        initList();
        // Reset because a call made before creation left loading true without starting a request.
        // Without this reset, the replay below would return early.
        loading = false;
        if (keyword != null) startLoadRecommendList(keyword);
    }
}
