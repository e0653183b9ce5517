/*
 * Search results page that loads matching albums for a keyword through SearchAlbumLoader and lists
 * them under a title row in a SectionAdapter. The keyword may arrive through loadList before the
 * view exists; onActivityCreated then builds the loader and adapter and runs the pending search.
 * The callback fills the adapter, switches to content or error state, and falls back to the
 * recommendation list when the finished search left the list empty. Clicks open album pages, play
 * tracks, open the full track or album list, or queue a track download.
 */
package com.jaltalor.platform.flavor.data;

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
import com.jaltalor.platform.presenter.search.SearchResultCallback;
import com.jaltalor.platform.ui.adapter.SectionAdapter;
import com.jaltalor.platform.ui.adapter.model.search.AlbumItem;
import com.jaltalor.platform.ui.adapter.model.search.ModuleItem;
import com.jaltalor.platform.ui.adapter.model.search.TitleItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.ui.search.RecommendBaseFragment;
import com.jaltalor.platform.ui.search.SearchAlbumFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.search.SearchTrackFragment;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.List;

/**
 * 搜索跳转页
 */
public class SearchResultFragment extends RecommendBaseFragment<JaltalorFragmentSearchResultBinding> {

    private SectionAdapter adapter;
    private List<Track> items;
    private SearchAlbumLoader loader;
    private String keyword;
    /**
     * False while a search runs, true once it completes or fails; onAlbumsLoaded reads it to know
     * whether the load already finished.
     */
    private boolean loaded = false;
    private SearchResultCallback callback = new SearchResultCallback() {

        @Override
        public void onAlbumsLoaded(List<AlbumDetail> list) {
            // A null list counts as zero albums and adds nothing. Example: three albums add one
            // TitleItem with count 2 and three AlbumItems, four rows in all.
            int count = list == null ? 0 : list.size();
            if (count > 0) {
                adapter.add(new TitleItem("专辑", 2));
                for (int i = 0; i < count; i++) {
                    adapter.add(new AlbumItem(list.get(i)));
                }
                adapter.notifyDataSetChanged();
            }
            // The fallback runs only when albums arrive after completion; if they come before
            // onLoadComplete, loaded is still false and an empty list triggers no recommendation
            // load here.
            if (loaded) {
                if (adapter.getItems().isEmpty()) {
                    Logger.log("searchTrackNavigator showAdapterView Album", count);
                    startLoadRecommendList(keyword);
                }
            }
        }

        @Override
        public void onMoreAlbumsLoaded(List<AlbumDetail> list) {
        }

        @Override
        public void onLoadComplete() {
            // Marks completion before showing content, so a later onAlbumsLoaded with an empty
            // adapter can start the fallback.
            SearchResultFragment.this.loaded = true;
            showContentView();
        }

        @Override
        public void onLoadError(String msg) {
            // An error also counts as finished, giving a later album delivery the same fallback
            // check.
            loaded = true;
            showError(msg);
        }

        @Override
        public void onLoadMoreComplete() {
        }


    };

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    private void initAdapter() {
        adapter = new SectionAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ItemModel>() {

            @Override
            public void onItemClick(int position, View view, ItemModel itemModel) {
                switch (itemModel.getViewType()) {
                    case 2:
                        // position - 1 skips one row above the tracks: a click on row 3 plays
                        // playlist index 2.
                        playTrack(position - 1);
                        break;
                    case 3:
                        openAlbum(((AlbumItem) itemModel).album);
                        break;
                }

            }
        });
        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    // The title row's count field picks the full list: 1 opens track search, 2
                    // album search, and any other value does nothing; album titles are added with
                    // 2.
                    int type = ((TitleItem) adapter.getItem(position)).count;
                    if (type == 1) {
                        showFragment(SearchTrackFragment.newInstance(keyword));
                    } else if (type == 2) {
                        showFragment(SearchAlbumFragment.newInstance(keyword));
                    }
                } else if (view.getId() == R.id.iv_download) {
                    Track track = ((ModuleItem) adapter.getItem(position)).module;
                    // Converted with a null argument only to read the album and track ids checked
                    // against the adapter's marked downloads.
                    Playable playable = new PlayableConverter(null).convert(track);
                    //是否已下载过
                    if (adapter.isChecked(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // The row is marked and refreshed only when the download manager accepts the
                    // track, so a rejected enqueue leaves it unmarked.
                    if (DownloadManager.getInstance().enqueue(playable, track.getAlbum())) {
                        adapter.markChecked(playable.getId());
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    private void playTrack(int position) {
        if (items == null) return;
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // The overridden resolver titles each entry with its album title when the track has an
        // album, otherwise with the track title.
        player.setPlaylist(PlaylistUtils.convert(new PlayableConverter(null) {
            @Override
            protected String resolveTitle(String id, Track track) {
                return track.getAlbum() != null ? track.getAlbum().getTitle() : track.getTrackTitle();
            }
        }, items), new PlayerExtra(null, SearchTrackFragment.getStartTime() + keyword, (byte) 2));
        // Playback starts at the clicked index within items, then the player screen opens.
        player.play(position);
        FragmentNavigator.startMusicPlayer(getActivity());
    }

    private void showFragment(Fragment fragment) {
        // The keyboard is hidden only when the parent is a SearchFragment; navigation happens
        // either way.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        FragmentNavigator.from(getActivity()).showFragment(fragment);
    }

    private void openAlbum(AlbumDetail album) {
        // Paid albums go through the VIP factory method with isPaid passed along, others through
        // the plain album fragment; the numeric id is passed as a string.
        showFragment(album.isPaid() ? AlbumFragmentFactory.getInstance().createVipAlbumFragment(getActivity(), String.valueOf(album.getId()), album.getAlbumTitle(), album.isPaid()) //VIP
                : AlbumFragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(album.getId()), album.getAlbumTitle()));
    }

    private void initData() {
        // The loader reports back only through the callback field, which fills the adapter created
        // in initAdapter.
        loader = new SearchAlbumLoader(this, callback);
    }

    /**
     * 搜索
     */
    private void search(String text) {
        // Resetting loaded before each load keeps a finished previous search from setting off the
        // fallback for the new keyword.
        loaded = false;
        loader.setKeyword(text).load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_search_result;
    }

    @Override
    public void loadList(String keyword) {
        // The keyword is stored before the readiness check, so a call made before the view and
        // loader exist is replayed by onActivityCreated.
        this.keyword = keyword;
        if (bindingView == null || loader == null) return;
        // Old results are cleared and the list redrawn before the loading state shows, so rows
        // from the previous keyword are not mixed with the new ones.
        adapter.clear();
        adapter.notifyDataSetChanged();
        showLoading();
        search(keyword);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initAdapter();
        // A keyword stored by an earlier loadList is searched now that the loader and adapter
        // exist.
        if (keyword != null) {
            search(keyword);
        }
    }

}
