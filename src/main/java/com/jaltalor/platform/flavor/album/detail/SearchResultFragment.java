/*
 * Runs a track search and an album search for one keyword side by side and shows up to three
 * results of each under section title rows, with tracks always above albums. When both searches
 * have finished and nothing was added, it loads recommendations for the keyword instead. A tap on
 * a track row or its push button passes the full track results to a TrackListPusher, a tap on an
 * album row opens the matching detail screen, and a title's more button opens the full track or
 * album search. playTrack loads all searched tracks onto the shared player under a tag made from
 * the search start time and the keyword, and PlayerTagSource uses the same tag to mark the playing
 * row.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchResultBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AlbumDetailView;
import com.jaltalor.platform.flavor.album.track.PlayingTrackAdapter;
import com.jaltalor.platform.flavor.provider.push.TrackListPusher;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.util.track.TrackListHelper;
import com.jaltalor.platform.presenter.search.SearchAlbumCallback;
import com.jaltalor.platform.presenter.search.SearchAlbumLoader;
import com.jaltalor.platform.presenter.search.SearchTrackCallback;
import com.jaltalor.platform.presenter.search.SearchTrackLoader;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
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

import java.util.List;

/**
 * 搜索专辑与声音结果界面
 */

public class SearchResultFragment extends RecommendBaseFragment<JaltalorFragmentSearchResultBinding> implements AlbumDetailView {

    /**
     * Latest keyword; loadList may set it before the view exists, and onActivityCreated then uses
     * it to start the deferred search.
     */
    private String keyword;
    private PlayerTagSource playerHelper;
    private SearchTrackLoader trackSearch;
    private SearchAlbumLoader albumSearch;
    /**
     * Full track results from the last load; playTrack and the push actions index into it, and
     * playTrack returns false while it is null.
     */
    private List<Track> searchedTracks;

    private PlayingTrackAdapter adapter;
    private TrackListPusher trackDownloader;

    /**
     * Set in onDone or onFail of each search and reset by loadSearch; both must be true before an
     * empty list triggers recommendations.
     */
    private boolean trackLoaded = false, albumLoaded = false;
    private SearchTrackCallback trackCallback = new SearchTrackCallback() {
        @Override
        public void onLoaded(List<Track> tracks) {
            searchedTracks = tracks;
            // At most three tracks are shown under the title row.
            int len = Math.min(3, tracks.size());
            if (len > 0) {
                // Tracks always go to the top: if albums came first, the title and tracks are
                // inserted from index 0. For example, four album rows plus two tracks give the
                // track title at 0, tracks at 1 and 2, and the album title at 3, so a row position
                // minus one is a track index.
                if (adapter.getItems().isEmpty()) {
                    adapter.add(new TitleItem("声音", 1));
                    for (int i = 0; i < len; i++) {
                        adapter.add(new ModuleItem(tracks.get(i)));
                    }
                } else {
                    adapter.addItem(0, new TitleItem("声音", 1));
                    for (int i = 0, j = 1; i < len; i++) {
                        adapter.addItem(j++, new ModuleItem(tracks.get(i)));
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // The flags are set in onDone and onFail, not here, so this only fires if both
            // searches had already finished when this result arrives.
            if (albumLoaded && trackLoaded && adapter.getItems().isEmpty()) {//都为空
                Logger.debug("searchTrackNavigator showAdapterView Track", len);
                startLoadRecommendList(keyword);
            }
        }

        @Override
        public void onMoreLoaded(List<Track> tracks) {

        }

        @Override
        public void onFail(String msg) {
            // Marks this search as finished even on failure, so the empty-result check can still
            // pass.
            trackLoaded = true;
            showError(msg);
        }

        @Override
        public void onDone() {
            trackLoaded = true;
            showContentView();
        }

        @Override
        public void onMoreDone() {

        }
    };

    private SearchAlbumCallback albumCallback = new SearchAlbumCallback() {
        @Override
        public void onLoaded(List<AlbumDetail> albums) {
            // A null album list counts as zero results.
            int count = albums == null ? 0 : albums.size();
            int len = Math.min(3, count);
            if (len > 0) {
                // Albums are appended after any track rows already shown; the 2 in the title marks
                // the album section for the more button.
                adapter.add(new TitleItem("专辑", 2));
                for (int i = 0; i < len; i++) {
                    adapter.add(new AlbumItem(albums.get(i)));
                }
                adapter.notifyDataSetChanged();
            }
            if (albumLoaded && trackLoaded && adapter.getItems().isEmpty()) {//都为空
                Logger.debug("searchTrackNavigator showAdapterView Album", count);
                startLoadRecommendList(keyword);
            }
        }

        @Override
        public void onMoreLoaded(List<AlbumDetail> albums) {

        }

        @Override
        public void onFail(String msg) {
            albumLoaded = true;
            showError(msg);
        }

        @Override
        public void onDone() {
            albumLoaded = true;
            showContentView();
        }

        @Override
        public void onMoreDone() {

        }
    };

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    /**
     * Hides the keyboard only when the parent is a SearchFragment, then shows the target through
     * the activity's navigator.
     */
    private void openFragment(Fragment fragment) {
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        FragmentNavigator.from(getActivity()).show(fragment);
    }

    private void openAlbum(AlbumDetail album) {
        Fragment fragment;
        // Paid albums open the host fragment with the image URL and title; other albums open the
        // plain detail fragment with the middle cover URL.
        if (album.isPaid()) {
            fragment = AlbumDetailHostFragment.newInstance(String.valueOf(album.getId()), album.getImageUrl(), album.getAlbumTitle());
        } else {
            fragment = AlbumDetailFragment.newInstance(String.valueOf(album.getId()), album.getMiddleCoverUrl());
        }
        openFragment(fragment);
    }

    /**
     * Needs playerHelper, which onActivityCreated creates just before calling this.
     */
    private void setupList() {
        adapter = new PlayingTrackAdapter(getContext(), this);
        playerHelper.bindAdapter(adapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ItemModel>() {
            @Override public void onItemClick(int pos, View view, ItemModel item) {
                // Type 2 rows are tracks, mapped to their index in searchedTracks by subtracting
                // the title row; type 3 rows are albums.
                switch (item.getViewType()) {
                    case 2:
                        setTrackList(pos - 1, searchedTracks);
                        break;
                    case 3: //专辑唯一出口
                        openAlbum(((AlbumItem) item).album);
                        break;
                }
            }
        });

        adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
            @Override public void onItemClick(View view, int pos) {
                switch (view.getId()) {
                    case R.id.tv_more:
                        // The title's second value picks the full list: 1 opens the track search,
                        // 2 the album search, and any other value does nothing.
                        int count = ((TitleItem) adapter.getItem(pos)).count;
                        Fragment fragment;
                        switch (count) {
                            case 1:
                                fragment = SearchTrackFragment.newInstance(keyword);
                                break;
                            case 2:
                                fragment = SearchAlbumFragment.newInstance(keyword);
                                break;
                            default:
                                return;
                        }
                        openFragment(fragment);
                        break;
                    case R.id.iv_push:
                        setTrackList(pos - 1, searchedTracks);
                        break;
                }
            }
        });
    }

    /**
     * Clears both finished flags before starting the two searches, so the empty check waits for
     * this round.
     */
    private void loadSearch(String keyword) {
        trackLoaded = false;
        albumLoaded = false;
        trackSearch.setKeyword(keyword).search();
        albumSearch.setKeyword(keyword).load();
    }

    public void setTrackList(int pos, List<Track> tracks) {
        if (trackDownloader == null) {
            trackDownloader = new TrackListPusher();
        }
        trackDownloader.pushTracks(tracks, pos);
    }

    @Override
    public void loadList(String key) {
        this.keyword = key;

        // Before onActivityCreated the keyword is only stored, and onActivityCreated later runs
        // the search with it.
        if (bindingView == null || albumSearch == null) {//还未运行到onActivityCreated生命周期
            return;
        }
        // Retags the helper with the search start time and the new keyword under type 2, the same
        // tag playTrack builds, before the list is emptied and reloaded.
        playerHelper.applyTag(SearchTrackFragment.getStartTime() + keyword, (byte) 2);//切换Tag
        adapter.clear();
        adapter.notifyDataSetChanged();
        showLoading();
        loadSearch(key);
    }

    /**
     * False when there are no results. If the player already has this search's tag at the same
     * index, only the paused state decides the result; otherwise every searched track is loaded
     * and playback starts at position.
     */
    @Override
    public boolean playTrack(int position) {
        if (searchedTracks == null) {
            return false;
        }
        //更新播放列表
        playerHelper.stopPlaying();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance (getContext ());
        PlayerExtra extra = new PlayerExtra(null, SearchTrackFragment.getStartTime() + keyword, (byte) 2);
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag()) && player.getCurrentIndex() == position) {
            return !player.isPlaying();
        }
        player.setPlaylist(PlaylistUtils.toPlayables(new PlayableConverter(null) {
            @Override
            protected String coverUrl(String tag, Track track) {
                // Uses the track's album cover when the track carries an album, and the track's
                // own cover otherwise.
                return track.getAlbum() != null ? track.getAlbum().getCoverUrl() : track.getCoverUrl();
            }
        }, searchedTracks), extra);
        player.playAt(position);
        return true;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is built with the current keyword, which is still null if loadList has not
        // run yet.
        playerHelper = new PlayerTagSource(SearchTrackFragment.getStartTime() + keyword, (byte) 2);
        trackSearch = new SearchTrackLoader(this, trackCallback);
        albumSearch = new SearchAlbumLoader(this, albumCallback);
        setupList();
        if (keyword != null) {
            loadSearch(keyword);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the shared player instance before the fragment itself is destroyed.
        LocalAudioPlayer.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerHelper.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_search_result;
    }


    /**
     * Track helper whose playing check compares its own tag with the player's current tag, so the
     * tag can be changed for each new search.
     */
    public static class PlayerTagSource extends TrackListHelper {
        private String tag;

        public PlayerTagSource(String tag, byte tagType) {
            super(tag, tagType);
            applyTag(tag, tagType);
        }

        /**
         * 设置播放列表Tag
         */
        public void applyTag(String tag, byte tagType) {
            // Recomputes the stored tag and the inherited playing flag, and refreshes the playing
            // row when this list is the one on the player.
            this.tag = PlayerExtra.getTag(tag, tagType);
            playing = isCurrentPlaying();
            if (playing) {
                updatePlaying();
            }
        }

        @Override
        public boolean isCurrentPlaying() {
            // tag stays null until applyTag has run, and until then no list counts as playing.
            if (tag == null) {
                return false;
            }
            return tag.equals(LocalAudioPlayer.getCurrentTag());
        }
    }
}
