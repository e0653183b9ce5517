/*
 * Header row for the recent-play list, created by MixedAdapter for view type 2. It shows the title
 * of an AllCategoryFragment.DividerItem in its single text view.
 */
package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.ui.subject.AllCategoryFragment;

public class DividerItemView extends BaseCustomView implements ItemBinder<AllCategoryFragment.DividerItem> {

    private TextView titleView;

    public DividerItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recent_play_divider;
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

    }

    @Override
    public void bind(int position, AllCategoryFragment.DividerItem data) {
        // The title is shown as is, with no filtering of null or empty values here.
        titleView.setText(data.title);
    }
}
