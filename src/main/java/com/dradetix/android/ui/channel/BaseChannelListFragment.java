/*
 * Shared base for fragments that list radio channels: it supplies the list layout, a row adapter,
 * and a page loader that subscribes to whatever Observable a subclass returns from
 * loadData(boolean). Results and failures go back to the base list fragment through onDataLoaded
 * and onLoadError, each with the refresh flag the load started with. Tapping a row turns every
 * loaded channel into a playlist entry and starts playback at the tapped row. Subclasses choose
 * the query and may turn off the load page through isRefreshable().
 */
package com.dradetix.android.ui.channel;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.dradetix.android.common.ImageLoader;
import com.dradetix.android.bluetooth.AudioPlayerManager;
import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.baseproject.list.ListPageHelper;
import com.dradetix.baseproject.fragment.BaseListFragment;
import com.netradio.tingduoduo.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChannelListFragment extends BaseListFragment<ChannelListBean> {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_list;
    }

    @Override
    protected ListPageHelper<ChannelListBean> createListHelper() {
        return new ListPageHelper<ChannelListBean>() {
            @Override
            public RecyclerView.Adapter createAdapter() {
                MultiItemTypeAdapter<ChannelListBean> listAdapter = new CommonAdapter<ChannelListBean>(activity, R.layout.item_channel_list, items) {
                    @Override
                    protected void convert(ViewHolder holder, ChannelListBean bean, int position) {
                        ImageLoader.load((ImageView) holder.getView(R.id.iv_cover), bean.getCover());
                        holder.setText(R.id.tv_title, bean.getName());
                        holder.setText(R.id.tv_desc, bean.getDescription());
                        holder.setText(R.id.tv_type, bean.getType());
                        holder.setText(R.id.tv_freq, "点播频率:" + bean.getFrequency());
                    }
                };
                listAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Builds the playlist from all loaded items, not only the tapped one, so
                        // the player gets the whole list plus a start index; each ChannelListBean
                        // is itself an AlbumMusicBean and is added as is.
                        List<AlbumMusicBean> list = new ArrayList<>();
                        for (ChannelListBean bean : items) {
                            // Copies channel fields into the player fields of the same object, so
                            // the beans in items are changed in place; the channel id becomes the
                            // album id, and the name becomes both album and title.
                            bean.setCoverUri(bean.getCover());
                            bean.setAlbum(bean.getName());
                            bean.setAlbumId(bean.getId());
                            bean.setUri(bean.getUrl());
                            bean.setTitle(bean.getName());

                            list.add(bean);
                        }
                        // the clicked position includes the header rows
                        AudioPlayerManager.getInstance().playMusicList(list, position - adapter.getHeadersCount());
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                return listAdapter;
            }

            @Override
            public boolean isShowLoadPage() {
                // The load page is shown only when isRefreshable() returns true, which is the
                // default unless a subclass overrides it.
                return BaseChannelListFragment.this.isRefreshable();
            }

            @Override
            public void loadData(boolean isRefresh) {
                // Asks the subclass for the query and subscribes at once; each call starts a new
                // request with the page values the subclass reads from listHelper at that moment.
                BaseChannelListFragment.this.
                        loadData(isRefresh).
                        subscribe(new ListObserver<List<ChannelListBean>>(BaseChannelListFragment.this) {
                            @Override
                            protected void onSuccess(List<ChannelListBean> list) {
                                onDataLoaded(list, isRefresh);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The observer's own error handling runs first, then onLoadError
                                // settles the refresh or next-page state.
                                super.onError(e);
                                onLoadError(e, isRefresh);
                            }
                        });
            }
        };
    }

    /**
     * 加载数据源
     */
    protected abstract Observable<List<ChannelListBean>> loadData(boolean isRefresh);

    /**
     * 是否需要刷新
     */
    protected boolean isRefreshable(){
        return true;
    }
}
