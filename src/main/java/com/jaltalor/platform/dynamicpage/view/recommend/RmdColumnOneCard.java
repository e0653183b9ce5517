/*
 * Shows a CardBlock as one wide card: a cover image with its title. bindData keeps the block so
 * that a tap on the image, handled in onClick, can dispatch the item's click data. The image loads
 * with the 2:1 loading placeholder.
 */
package com.jaltalor.platform.dynamicpage.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.card.CardBlock;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 功能：单列单一卡片
 *
 */
public class RmdColumnOneCard extends DynamicItemView implements ItemBinder<CardBlock> {
    private ImageView coverView;
    private TextView titleView;

    /**
     * Set by bindData and read in onClick.
     */
    private CardBlock data;

    public RmdColumnOneCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_1;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.iv_img_1);
        titleView = findViewById(R.id.tv_title_1);
        // This is the same view as coverView, looked up again to register this view as its click
        // listener.
        findViewById(R.id.iv_img_1).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_img_1) {
            // Relies on the block stored by bindData, so a click before the first bind has no data
            // to send.
            dispatchClick(v, data.item.getClickData());
        }
    }

    @Override
    public void bindData(int sourceSort, CardBlock data) {
        this.data = data;
        setTextOrHide(titleView, data.item.title);
        loadImage(coverView, data.item.coverUrl, data.item.getCoverType(), 8, 334, 166, R.mipmap.jaltalor_loading_img_2_to_1);
    }
}
