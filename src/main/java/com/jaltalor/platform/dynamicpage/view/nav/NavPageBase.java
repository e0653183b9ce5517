/*
 * Base for horizontally paged navigation grids. It owns the RecyclerView, the circle indicator, an
 * internal adapter of ItemBlocks and a HorizontalPageHelper that reports page changes back to this
 * view. Subclasses supply the layout manager and an optional decoration, and setupViews wires them
 * together. updateItems swaps the item list, recomputes pages and returns to page 0. Each item
 * shows an icon and a name and forwards taps through dispatchClick.
 */
package com.jaltalor.platform.dynamicpage.view.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.block.ItemBlock;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.horizontalpage.HorizontalPageHelper;
import com.jaltalor.platform.ui.view.RecyclePageCircleIndicator;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class NavPageBase extends DynamicItemView implements HorizontalPageHelper.OnPageChangeListener {
    protected RecyclerView recyclerView;
    protected RecyclePageCircleIndicator indicator;
    private NavAdapter adapter;
    private HorizontalPageHelper pageHelper;

    public NavPageBase(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_base_page;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        indicator = findViewById(R.id.circleIndicator);
    }

    @Override
    protected void setupViews() {
        // The helper is attached only after the adapter is set, and pages are computed only once
        // the layout manager and decoration are in place. Paging then starts on page 0.
        pageHelper = new HorizontalPageHelper();
        adapter = new NavAdapter();
        recyclerView.setAdapter(adapter);
        pageHelper.attachToRecyclerView(recyclerView);
        pageHelper.setOnPageChangeListener(this);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration decoration = getDecoration();
        if (null != decoration)
            recyclerView.addItemDecoration(decoration);
        pageHelper.updatePages();
        pageHelper.setCurrentPage(0);
    }

    /**
     * May return null, in which case no decoration is added.
     */
    protected abstract RecyclerView.ItemDecoration getDecoration();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // pageHelper exists only once setupViews has run, hence the null check.
        if (null != pageHelper)
            pageHelper.detach();
    }

    @Override
    public void onPageChange(int index) {
        Logger.debug("PageViewTAG", "onPageChange() index = " + index);
    }

    /**
     * Does nothing before setupViews has created the adapter. The given list is copied into the
     * adapter's own list, so later changes to data do not reach it; firstCardHeight is not read.
     */
    public void updateItems(int firstCardHeight, List<ItemBlock> data) {
        if (null == adapter)
            return;
        adapter.items.clear();
        adapter.items.addAll(data);
        adapter.notifyDataSetChanged();
        // Pages are recomputed after the adapter is notified, so the helper sees the new count;
        // the view then jumps back to the first page.
        pageHelper.updatePages();
        pageHelper.setCurrentPage(0);
    }

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    public class NavAdapter extends RecyclerView.Adapter {
        private List<ItemBlock> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder always returns an ItemHolder from
            // createItemHolder.
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself. The layout comes
            // from getItemLayoutId, which subclasses may override.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            return new ItemHolder(rootView);
        }

        public void bindItem(ItemHolder holder, int position) {
            final ItemBlock item = items.get(position);
            // The name text is taken from item.code, and the icon is loaded from item.title with
            // full disk caching.
            holder.nameView.setText(item.code);
            ImageLoader.with(getContext())
                    .load(item.title).crossFade()
                    .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL).into(holder.iconView);
            // The listener is set on every bind, so a recycled holder dispatches the click data of
            // the item it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(v, item.getClickData());
                }
            });
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameView;

            public ItemHolder(View rootView) {
                super(rootView);
                nameView = rootView.findViewById(R.id.tv_name);
                iconView = rootView.findViewById(R.id.iv_icon);
            }
        }
    }

    protected int getItemLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_item_block;
    }
}
