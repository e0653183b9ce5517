/*
 * Shows a combined search summary for one keyword. It starts a track search and an album search,
 * then lists at most three results of each in one SectionAdapter, each group under its own title
 * row, with tracks always above albums. Each loader reports through its own callback, which fills
 * the adapter in whatever order the answers come back. Two loaded flags and an empty adapter
 * decide when to fall back to startLoadRecommendList. Row taps play a track or open an album, and
 * the title and download buttons go through a child click listener. loadList may arrive before the
 * views exist; the keyword is then kept and onActivityCreated starts the search.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchResultBinding;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.search.SearchAlbumLoader;
import com.jaltalor.platform.presenter.search.SearchAlbumNavigator;
import com.jaltalor.platform.presenter.search.SearchTrackLoader;
import com.jaltalor.platform.presenter.search.SearchTrackNavigator;
import com.jaltalor.platform.ui.adapter.SectionAdapter;
import com.jaltalor.platform.ui.adapter.model.search.AlbumItem;
import com.jaltalor.platform.ui.adapter.model.search.ModuleItem;
import com.jaltalor.platform.ui.adapter.model.search.TitleItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.album2.AlbumPurchaseFragment;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;

import java.util.List;

/**
 * 搜索汇总
 */
public class SearchResultFragment extends RecommendBaseFragment<JaltalorFragmentSearchResultBinding> {

    private SearchTrackLoader trackPresenter;
    /**
     * Created in onActivityCreated. loadList treats a non-null albumPresenter as the sign that the
     * list and loaders are ready.
     */
    private SearchAlbumLoader albumPresenter;
    private SectionAdapter adapter;

    /**
     * Holds the full list from the last track onLoaded, not just the three rows shown. playTrack
     * builds its playlist from it, so a tap index is read against this list.
     */
    private List<Track> tracks;
    private String keyword;
    /**
     * Set to true only by the error and empty callbacks, and reset to false by loadSearch. Both
     * must be true, with no rows in the adapter, before the recommendation list is loaded.
     */
    private boolean tracksLoaded = false;
    private boolean albumsLoaded = false;

    //查询声音
    private SearchTrackNavigator trackCallback = new SearchTrackNavigator() {
        @Override
        public void onError(String errorMsg) {
            tracksLoaded = true;
            showError(errorMsg);
        }

        @Override
        public void onEmpty() {
            tracksLoaded = true;
            showContentView();
        }

        @Override
        public void onNoMore() {
        }

        @Override
        public void onLoadMore(List<Track> loadedData) {
        }

        @Override
        public void onLoaded(List<Track> loadedData) {
            tracks = loadedData;
            int count = loadedData == null ? 0 : loadedData.size();
            // Caps the section at three rows. For example, 7 results give count 3, and null gives
            // 0, which adds nothing.
            count = Math.min(3, count);
            if (count > 0) {
                // In either branch the track title lands at index 0. The item click handler relies
                // on this when it subtracts one from the position.
                if (adapter.getItems().isEmpty()) {
                    // The second argument 1 is read back by the more button to open the full track
                    // search.
                    adapter.add(new TitleItem("声音", 1));
                    for (int i = 0; i < count; i++) {
                        adapter.add(new ModuleItem(loadedData.get(i)));
                    }
                } else {
                    // albums are already listed, the track section goes on top
                    int pos = 0;
                    adapter.addItem(pos++, new TitleItem("声音", 1));
                    for (int i = 0; i < count; i++) {
                        adapter.addItem(pos++, new ModuleItem(loadedData.get(i)));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // Falls back to recommendations only when both searches have already reported empty or
            // failed and no rows were added.
            if (albumsLoaded && tracksLoaded && adapter.getItems().isEmpty()) {
                Logger.log("searchTrackNavigator showAdapterView Track", count);
                startLoadRecommendList(keyword);
            }
        }
    };

    //查询专辑
    private SearchAlbumNavigator albumCallback = new SearchAlbumNavigator() {
        @Override
        public void onError(String errorMsg) {
            albumsLoaded = true;
            showError(errorMsg);
        }

        @Override
        public void onEmpty() {
            albumsLoaded = true;
            showContentView();
        }

        @Override
        public void onNoMore() {
        }

        @Override
        public void onLoadMore(List<AlbumDetail> loadedData) {
        }

        @Override
        public void onLoaded(List<AlbumDetail> loadedData) {
            // size keeps the raw result count for the log, while count is the at most three rows
            // shown.
            int size = loadedData == null ? 0 : loadedData.size();
            int count = Math.min(3, size);
            if (count > 0) {
                // The album rows are appended at the end, so when tracks arrived first the album
                // section sits below them. The 2 passed to TitleItem is the type the more button
                // reads.
                adapter.add(new TitleItem("专辑", 2));
                for (int i = 0; i < count; i++) {
                    adapter.add(new AlbumItem(loadedData.get(i)));
                }
                adapter.notifyDataSetChanged();
            }

            if (albumsLoaded && tracksLoaded && adapter.getItems().isEmpty()) {
                Logger.log("searchTrackNavigator showAdapterView Album", size);
                startLoadRecommendList(keyword);
            }
        }
    };

    private void initList() {
        adapter = new SectionAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        bindingView.recyclerView.setLayoutManager(layoutManager);
        bindingView.recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ItemModel>() {
            @Override
            public void onItemClick(int position, View itemView, ItemModel data) {
                // View type 2 plays a track and view type 3 opens an album. Any other view type is
                // ignored.
                switch (data.getViewType()) {
                    case 2:
                        // the track section starts after its title row
                        playTrack(position - 1);
                        break;
                    case 3:
                        openAlbum(((AlbumItem) data).album);
                        break;
                }
            }
        });

        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast assumes a TitleItem row. The count stored in it picks the full result
                // page: 1 for tracks, 2 for albums.
                if (view.getId() == R.id.tv_more) {
                    int type = ((TitleItem) adapter.getItem(position)).count;
                    switch (type) {
                        case 1:
                            showFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        case 2:
                            showFragment(SearchAlbumFragment.newInstance(keyword));
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {
                    // The cast assumes a ModuleItem row. Its track is converted only to get the
                    // ids used for the checked test and the download.
                    Track data = ((ModuleItem) adapter.getItem(position)).module;

                    Playable playable = new PlayableConverter(null).convert(data);
                    // A track already marked is skipped, so a repeat tap does not download it
                    // again.
                    if (adapter.isChecked(playable.getAlbumId(), playable.getId())) {
                        return;
                    }

                    // The row is marked and the toast is shown only when DownloadManager returns
                    // true.
                    if (DownloadManager.getInstance().download(playable, data.getAlbum())) {
                        adapter.markChecked(playable.getId());
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    /**
     * position is an index into tracks. For example, tapping adapter row 2 gives position 1, the
     * second loaded track. The whole loaded list becomes the playlist, not only the shown rows.
     */
    private void playTrack(int position) {
        if (tracks == null) {
            return;
        }

        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // Each converter is made new for each play, so the order numbers restart at 0 and follow
        // the list order. The cover comes from the album's cover when an album is present, and
        // from the track's own cover otherwise.
        PlayableConverter converter = new PlayableConverter(null) {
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
        };
        List<Playable> playables = PlaylistUtils.toPlayables(converter, tracks);
        // The key joins SearchTrackFragment's shared start time with the keyword, the same form
        // that fragment uses for its own playlist.
        PlayerExtra extra = new PlayerExtra(null, SearchTrackFragment.getStartTime() + keyword, (byte) 2);
        player.setPlaylist(playables, extra);
        player.playAt(position);

        FragmentNavigator.openPlayer(getActivity());
    }

    private void showFragment(Fragment fragment) {
        // The keyboard is hidden first only when this fragment sits inside a SearchFragment.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }

        FragmentNavigator.from(getActivity()).show(fragment);
    }

    private void openAlbum(AlbumDetail album) {
        Fragment target;
        // Paid albums open the purchase page with the image URL and title. Other albums open the
        // detail page with the middle cover.
        if (album.isPaid()) {
            target = AlbumPurchaseFragment.newInstance(String.valueOf(album.getId()), album.getImageUrl(), album.getAlbumTitle());
        } else {
            target = AlbumDetailFragment.newInstance(String.valueOf(album.getId()), album.getMiddleCoverUrl());
        }

        showFragment(target);
    }

    private void loadSearch(String keyword) {
        Logger.log("SearchResultFragment", "loadSearch");
        // Both flags are cleared before the loaders start, so flags left from an earlier search do
        // not count toward the fallback check.
        tracksLoaded = false;
        albumsLoaded = false;
        trackPresenter.setKeyword(keyword).search();
        albumPresenter.setKeyword(keyword).load();
    }

    @Override
    public void loadList(String keyword) {
        this.keyword = keyword;

        // Before onActivityCreated the loaders and adapter do not exist yet. The keyword stored
        // above is then picked up there.
        if (bindingView != null && albumPresenter != null) {
            // Old rows are removed so the new keyword's sections do not stack on the previous
            // ones.
            adapter.clear();
            adapter.notifyDataSetChanged();

            showLoading();
            loadSearch(keyword);
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_search_result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loaders are made before initList and the keyword check, so a keyword set earlier by
        // loadList is searched right away.
        trackPresenter = new SearchTrackLoader(this, trackCallback);

        albumPresenter = new SearchAlbumLoader(SearchResultFragment.this, albumCallback);
        initList();

        if (keyword != null) {
            loadSearch(keyword);
        }
    }
}
