/*
 * Paged list of an album's tracks with a header describing the album. A refresh fetches the album
 * details and the first page together and fills the title, header and list; later pages fetch
 * tracks only. The album info is stored as the header's tag. playMusicAt reads it back to stamp
 * cover, album title and id onto every loaded track before handing the whole list to the shared
 * player. The album id and the channel flag come from the intent built by start.
 */
package com.dradetix.android.ui.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.bluetooth.AudioPlayerManager;
import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.repository.AlbumRepository;
import com.dradetix.android.rx.ApiObserver;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.widget.AlbumDetailsHeaderView;
import com.dradetix.baseproject.base.activity.BaseListActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.list.ListPageHelper;
import com.netradio.tingduoduo.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 专辑详情
 */
public class AlbumDetailsActivity extends BaseListActivity<AlbumMusicBean> {

    /**
     * Created in initData; it also holds the loaded album through its tag.
     */
    private AlbumDetailsHeaderView headerView;

    /**
     * 格式化为2位时间
     */
    private String formatTimePart(long time) {
        // Pads single digits, e.g. 7 gives "07" and 42 stays "42". Values of 100 or more are
        // printed in full.
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    private void playMusicAt(int position) {
        AlbumListBean albumInfo = (AlbumListBean) headerView.getTag();
        // Returns without playing while no tracks are loaded, or until a refresh has succeeded,
        // since the tag is only set in the refresh onSuccess.
        if (listHelper.getItems().size() == 0 || albumInfo == null) {
            return;
        }
        // Changes the loaded items in place, so every track in the list carries the album
        // metadata, not just the one played.
        for (AlbumMusicBean bean : listHelper.getItems()) {
            bean.setCoverUri(albumInfo.getDisplayThumb());
            bean.setAlbum(albumInfo.getTitle());
            bean.setAlbumId(getAlbumId());
        }
        // position indexes items with no header offset; the header's play button passes 0.
        AudioPlayerManager.getInstance().playMusicList(listHelper.getItems(), position);
    }

    public static void start(Activity activity, String id, boolean channelAlbum) {
        Intent intent = new Intent(activity, AlbumDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("channel", channelAlbum);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        listHelper.getRecyclerView().setBackgroundColor(Color.WHITE);
        headerView = new AlbumDetailsHeaderView(this);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listHelper.bindRootView(headerView);
        headerView.setOnPlayListener(new AlbumDetailsHeaderView.OnPlayListener() {
            @Override
            public void onDevicePlay(AlbumListBean bean) {
            }

            @Override
            public void onPhonePlay(AlbumListBean bean) {
                // Phone playback starts from the first track of whatever pages have been loaded so
                // far.
                playMusicAt(0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_with_play_control;
    }

    @Override
    protected ListPageHelper<AlbumMusicBean> createListHelper() {
        return new ListPageHelper<AlbumMusicBean>() {

            @Override
            public RecyclerView.Adapter createAdapter() {
                MultiItemTypeAdapter<AlbumMusicBean> albumAdapter = new CommonAdapter<AlbumMusicBean>(context, R.layout.item_album_music, items) {
                    @Override
                    protected void convert(ViewHolder viewHolder, AlbumMusicBean item, int position) {
                        // Channel entries hide the icon and show a start-end time range; other
                        // tracks show their duration as minutes:seconds.
                        viewHolder.setVisible(R.id.iv, !item.isChannelMusic());
                        viewHolder.setText(R.id.tv_title, item.getRealTitle());

                        String time;
                        if (item.isChannelMusic()) {
                            time = String.format(Locale.getDefault(), "%s-%s", item.getStart_time(), item.getEnd_time());
                        } else {
                            // Duration is in milliseconds and fractions of a second are dropped,
                            // e.g. 185999 ms gives 185 s and "03:05". Minutes are not wrapped into
                            // hours, so 3723000 ms shows "62:03".
                            long totalSeconds = item.getDuration() / 1000;
                            long seconds = totalSeconds % 60;
                            long minutes = totalSeconds / 60;
                            time = String.format(Locale.getDefault(), "%s:%s", formatTimePart(minutes), formatTimePart(seconds));
                        }
                        viewHolder.setText(R.id.tv_duration, time);
                    }

                };
                albumAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // the position includes the header views
                        position = position - adapter.getHeadersCount();
                        // Tapping a channel entry does nothing; only other tracks start playback,
                        // at the header-adjusted index.
                        if (!items.get(position).isChannelMusic())
                            playMusicAt(position);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });

                return albumAdapter;
            }

            @Override
            public boolean isShowLoadPage() {
                return false;
            }

            @Override
            public void loadData(final boolean refresh) {
                Observable observable;

                if (refresh) {
                    // zip waits for both requests and emits once with both results in one map; if
                    // either fails, onError runs instead. observeOn moves onSuccess onto the main
                    // thread for the title, header and list updates.
                    observable = Observable.zip(fetchAlbumDetail(), fetchMusicList(getPage(), getPageSize()), (albumInfo, musicList) -> {
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("album", albumInfo);
                        data.put("music", musicList);
                        return data;
                    }).observeOn(AndroidSchedulers.mainThread());

                    observable.subscribe(new ApiObserver<Map<String, Object>>(AlbumDetailsActivity.this, AlbumDetailsActivity.this) {
                        @Override
                        protected void onSuccess(Map<String, Object> data) {
                            AlbumListBean albumInfo = (AlbumListBean) data.get("album");
                            List<AlbumMusicBean> musicList = (List<AlbumMusicBean>) data.get("music");
                            titleBar.setTitleText(albumInfo.getTitle());
                            // The second argument is true only when the first page came back null
                            // or empty, since refresh is always true in this branch.
                            headerView.setupData(albumInfo, refresh && (musicList == null || musicList.size() == 0));
                            // Storing the album here is what lets playMusicAt run later.
                            headerView.setTag(albumInfo);
                            onDataLoaded(musicList, refresh);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onLoadError(e, refresh);
                            // A failed refresh closes the screen. A failed later page, below, only
                            // reports the error and keeps the list.
                            AlbumDetailsActivity.this.finish();
                        }
                    });
                } else {
                    // Later pages load tracks only; the album info and header stay as set by the
                    // last refresh.
                    observable = fetchMusicList(getPage(), getPageSize());
                    observable.subscribe(new ListObserver<List<AlbumMusicBean>>(AlbumDetailsActivity.this) {
                        @Override
                        protected void onSuccess(List<AlbumMusicBean> data) {
                            onDataLoaded(data, refresh);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onLoadError(e, refresh);
                        }
                    });
                }
            }

        };
    }

    protected Observable<AlbumListBean> fetchAlbumDetail() {
        // Both fetch methods read the id and channel flag from the intent on each call.
        return ApiClient.create(AlbumRepository.class).getFmAlbumDetail(getAlbumId(), isChannelAlbum());
    }

    protected Observable<List<AlbumMusicBean>> fetchMusicList(int pageIndex, int pageSize) {
        return ApiClient.create(AlbumRepository.class).getFmAlbumTracks(getAlbumId(), isChannelAlbum(), pageIndex, pageSize);
    }

    protected String getAlbumId() {
        return getIntent().getStringExtra("id");
    }

    protected boolean isChannelAlbum() {
        // Defaults to false when the extra is missing.
        return getIntent().getBooleanExtra("channel", false);
    }

}
