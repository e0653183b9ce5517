/*
 * Shows the full, paged track results for one keyword passed in the arguments, with load-more
 * paging, tap to play and a download button on each row. onActivityCreated reads the keyword and
 * builds the loader, the download record helper and the list, then starts the first search. The
 * loader reports back through the SearchTrackNavigator methods, which replace or append rows.
 * Playback and the download helper share a key made of a class-wide start time and the keyword,
 * and SearchResultFragment uses the same key.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchTrackBinding;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.search.SearchTrackLoader;
import com.jaltalor.platform.presenter.search.SearchTrackNavigator;
import com.jaltalor.platform.ui.adapter.SubscribeAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.track.TrackListHelper;

import java.util.List;

/**
 * 搜索声音
 */
public class SearchTrackFragment extends BaseBindingFragment<JaltalorFragmentSearchTrackBinding> implements SearchTrackNavigator {

    private SubscribeAdapter adapter;
    private TrackListHelper downloadRecord;

    private SearchTrackLoader presenter;
    private String keyword;
    /**
     * Zero until the first getStartTime call sets it, then kept for the life of the class, so
     * every key built from it shares one prefix.
     */
    private static long startTime;
    private AdapterProvider adapterProvider;

    public static SearchTrackFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("searchKey", keyword);
        SearchTrackFragment fragment = new SearchTrackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first caller fixes the value. Later calls, from this class or from SearchResultFragment,
     * return the same millis.
     */
    public static long getStartTime() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    private void initTitle() {
        CommonTitleView.TitleConfig titleConfig = CommonTitleView.createConfig("声音搜索结果");
        bindingView.titleView.setTitleConfig(titleConfig);

        bindingView.titleView.setActivity(getActivity());
    }

    private void initTrackList() {
        // The adapter is created with no playlist key. The provider is kept so bindAdapter can
        // wire the adapter at the end of this method.
        adapter = (adapterProvider = createAdapterProvider()).createAdapter(null);
        // downloadRecord must already exist, which is why onActivityCreated builds it before
        // calling initTrackList.
        downloadRecord.attach(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        bindingView.recyclerView.setLayoutManager(layoutManager);
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        bindingView.recyclerView.setAdapter(adapter);
        // With pull refresh off, paging moves forward through onLoadMore, while onRefresh would
        // restart from page 1.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.setPageIndex(1);
                presenter.search();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track track) {
                downloadRecord.onPlay();

                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // Every row loaded so far, across all pages, becomes the playlist, and playback
                // starts at the tapped position.
                player.setPlaylist(buildPlayables(), new PlayerExtra(null, getStartTime() + keyword, (byte) 2));
                player.playAt(position);

                FragmentNavigator.openPlayer(getActivity());
            }
        });

        adapterProvider.bindAdapter(adapter);
    }

    /**
     * A fresh converter on each call restarts orderNum at 0, so order numbers follow list order.
     * For example, three rows get 0, 1 and 2. The cover is taken from the track's album when there
     * is one, and from the track's own cover otherwise.
     */
    private List<Playable> buildPlayables() {
        return PlaylistUtils.toPlayables(new PlayableConverter(null) {
            private int orderNum = 0;

            @Override
            public Playable convert(Track track) {
                Playable playable = super.convert(track);
                playable.setOrderNum(orderNum++);
                return playable;
            }

            @Override
            protected String getCoverUrl(String albumCoverUrl, Track track) {
                return track.getAlbum() != null ? track.getAlbum().getCoverUrl() : track.getCoverUrl();
            }
        }, (List<Track>) adapter.getItems());
    }

    private AdapterProvider createAdapterProvider() {
        return new AdapterProvider() {
            @Override
            public SubscribeAdapter createAdapter(String playlistKey) {
                return new SubscribeAdapter(getContext(), playlistKey);
            }

            @Override
            public void bindAdapter(final SubscribeAdapter adapter) {
                adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The track comes from the clicked view's tag rather than from the
                        // position. A view with no tag is ignored.
                        if (view.getId() == R.id.iv_download) {
                            Track track = (Track) view.getTag();
                            if (track == null) {
                                return;
                            }

                            Playable playable = new PlayableConverter(null).convert(track);

                            // A track already marked is not downloaded again. A successful
                            // download marks it, redraws the list and shows a toast.
                            if (adapter.isChecked(playable.getAlbumId(), playable.getId())) {
                                return;
                            }

                            if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                                adapter.markChecked(playable.getId());
                                adapter.notifyDataSetChanged();
                                ToastUtils.showToast(R.string.jaltalor_tip_download_list_added);
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onEmpty() {
        showContentView();
    }

    @Override
    public void onError(String message) {
        // The load-more spinner is stopped first. The error page shows only when no rows exist, so
        // a failed next page keeps the rows already shown.
        bindingView.recyclerView.loadMoreComplete();
        if (adapter.getItems().isEmpty()) {
            showError(message);
        }
    }

    @Override
    public void onLoaded(List<Track> loadedData) {
        // A first page or a refresh replaces all rows.
        adapter.clear();
        adapter.addAll(loadedData);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadMoreComplete();
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public void onNoMore() {
        bindingView.recyclerView.showNoMore();
    }

    @Override
    public void onLoadMore(List<Track> loadedData) {
        // Next pages are appended after the existing rows.
        bindingView.recyclerView.loadMoreComplete();
        adapter.addAll(loadedData);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_search_track;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new SearchTrackLoader(this, this);

        Bundle bundle = getArguments();
        // Arguments are required; newInstance stores the keyword under searchKey.
        keyword = bundle.getString("searchKey");
        presenter.setKeyword(keyword);
        downloadRecord = new TrackListHelper(getStartTime() + keyword, (byte) 2);

        initTitle();
        initTrackList();
        presenter.search();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper built in onActivityCreated when the view is destroyed.
        downloadRecord.release();
    }

    /**
     * Separates making the adapter, with an optional playlist key, from wiring its child clicks.
     * initTrackList calls createAdapter first and bindAdapter after the item click listener is
     * set.
     */
    public interface AdapterProvider {
        SubscribeAdapter createAdapter(String playlistKey);

        void bindAdapter(SubscribeAdapter adapter);
    }
}
