/*
 * Renders one search-history query as a row; only taps on the delete icon reach the listener,
 * together with the position stored by setClickListener.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;

public class SearchHistoryItemView extends BaseCustomView implements ClickHost, ItemBinder<String> {

    private TextView titleView;
    private ImageView deleteView;
    private OnItemClickListener clickListener;
    /**
     * The position comes from setClickListener, not from bind, whose position argument is ignored.
     */
    private int position;

    public SearchHistoryItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        deleteView = findViewById(R.id.iv_delete);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The view itself handles the delete icon's clicks; onClick filters by view reference.
        deleteView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_search_history;
    }

    @Override
    public void bind(int position, String item) {
        titleView.setText(item);
    }


    @Override
    public void setClickListener(OnItemClickListener itemClickListener, int position) {
        this.clickListener = itemClickListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view, or those that arrive before a listener is set, are ignored.
        if (deleteView == v && clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }
}
