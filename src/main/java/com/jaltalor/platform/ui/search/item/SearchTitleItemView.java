/*
 * Renders a search section header from a TitleItem's title; only the "more" view reports clicks,
 * together with the position given through setClickListener.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.model.search.TitleItem;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;

public class SearchTitleItemView extends BaseCustomView implements ClickHost, ItemBinder<TitleItem> {

    private TextView titleView;
    private OnItemClickListener clickListener;
    /**
     * The position comes from setClickListener, not from bind, whose position argument is ignored.
     */
    private int position;

    public SearchTitleItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The "more" view is looked up here and wired to this view's onClick; the title view gets
        // no listener.
        findViewById(R.id.tv_more).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_search_title;
    }

    @Override
    public void bind(int position, TitleItem item) {
        titleView.setText(item.title);
    }

    @Override
    public void setClickListener(OnItemClickListener itemClickListener, int position) {
        this.clickListener = itemClickListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Matched by view id rather than by reference; without a listener the click is dropped.
        if (v.getId() == R.id.tv_more && clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }
}
