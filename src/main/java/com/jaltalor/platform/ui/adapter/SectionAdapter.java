/*
 * Adapter for a search result list that holds title, track and album entries as ItemModel objects.
 * The view type each model reports (1 title, 2 track, 3 album) picks the row view in createView.
 * In onBindViewHolder it also decides what data the row is bound with. Track rows get this adapter
 * as their DownloadedTrack, and isChecked answers them from a per-track cache backed by the
 * download database.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.ui.adapter.model.search.AlbumItem;
import com.jaltalor.platform.ui.adapter.model.search.ModuleItem;
import com.jaltalor.platform.ui.adapter.view.item.AlbumItemView;
import com.jaltalor.platform.ui.search.item.SearchTitleItemView;
import com.jaltalor.platform.ui.search.item.SearchTrackItemView;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.ui.base.adapter.TypedRecyclerAdapter;
import com.jaltalor.platform.util.callback.DownloadedTrack;

import java.util.HashMap;
import java.util.Map;

public class SectionAdapter extends TypedRecyclerAdapter implements DownloadedTrack {

    private Map<String, Boolean> checkedMap = new HashMap<>();

    public SectionAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemRenderer createRenderer() {
        return new DefaultItemBinder() {
            
            
            @Override
            public View createView(int itemType) {
            // Types other than 1, 2 and 3 get a bare View, which onBindViewHolder leaves unbound
            // because it is not an ItemBinder.
            if (itemType != 1) {
                    if (itemType != 2) {
                        if (itemType != 3) {
                            return new View(context);
                        }
                        AlbumItemView albumItemView =
                                new AlbumItemView(context);
                        return albumItemView.setBackgroundRes(R.drawable.jaltalor_list_view_search_item_bg);
                    }
                    // Track rows come from createDownloadView, so a subclass can supply its own
                    // track view.
                    return createDownloadView();
                }
                return new SearchTitleItemView(context);
            }
        };
    }

    public void addItem(int position, ItemModel data) {
        // Inserts into the backing list only. No notify call is made here, so the caller must
        // report the new position to RecyclerView.
        items.add(position, data);
    }

    protected void markDownloadedView(View view) {
        if (view instanceof SearchTrackItemView) {
            ((SearchTrackItemView) view).setDownloadedItem(this);
        }
    }

    public void markChecked(String trackId) {
        checkedMap.put(trackId, true);
    }

    public boolean isChecked(String sourceId, String trackId) {
        // The first call for a track id queries the DAO and caches the result, and later calls
        // reuse it. The key ignores sourceId. Example: isChecked("a", "t1") reads false from the
        // DAO and stores it, a second call skips the DAO, and markChecked("t1") turns the answer
        // to true.
        Boolean checked = checkedMap.get(trackId);
        if (checked == null) {
            checked = DownloadManager.getInstance().getDao().hasTrackInAlbum(sourceId, trackId);
            checkedMap.put(trackId, checked);
        }
        return checked;
    }

    protected View createDownloadView() {
        return new SearchTrackItemView(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The renderer's own bind runs first. This method does not call super and does the
        // ItemBinder binding itself.
        renderer.bindView(holder, position);
        ItemModel data = (ItemModel) items.get(position);
        // tag keys: 1 = position, 2 = item model
        SparseArray tag = new SparseArray<>(2);
        tag.put(1, position);
        if (holder.itemView instanceof ItemBinder) {
            ItemBinder item = (ItemBinder) holder.itemView;
            // Wrapper models are unwrapped before binding. A ModuleItem binds its Track and an
            // AlbumItem its AlbumDetail. Any other model, such as a TitleItem, is bound as is.
            switch (data.getViewType()) {
                case 2:
                    markDownloadedView(holder.itemView);
                    item.bind(position, ((ModuleItem) data).module);
                    break;
                case 3:
                    item.bind(position, ((AlbumItem) data).album);
                    break;
                default:
                    item.bind(position, data);
                    break;
            }
            // The model goes into the tag only when the row is an ItemBinder. Otherwise the tag
            // holds just the position.
            tag.put(2, data);
        }
        ClickHost.OnItemClickListener listener = childClickListener;
        if (listener != null && holder.itemView instanceof ClickHost) {
            ClickHost item = (ClickHost) holder.itemView;
            item.setClickListener(listener, position);
        }
        holder.itemView.setTag(tag);
    }
}
