/*
 * Shows a PairBlock as two square cards side by side, each with a cover image and a title.
 * bindData stores the pair and fills both halves. onClick maps the tapped card layout to the first
 * or second link and dispatches that link's click data.
 */
package com.jaltalor.platform.dynamicpage.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.dynamicpage.model.card.PairBlock;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

public class RmdColumnTwoCard extends DynamicItemView implements ItemBinder<PairBlock> {
    private ImageView coverView1;
    private TextView titleView1;
    private ImageView coverView2;
    private TextView titleView2;
    /**
     * Kept from bindData so onClick can pick the link that matches the tapped card.
     */
    private PairBlock data;

    public RmdColumnTwoCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_2;
    }

    @Override
    protected void initViews() {
        coverView1 = findViewById(R.id.iv_img_1);
        titleView1 = findViewById(R.id.tv_title_1);
        coverView2 = findViewById(R.id.iv_img_2);
        titleView2 = findViewById(R.id.tv_title_2);
        // Listeners go on the card layouts rather than only the images, so the whole layout of
        // each card reaches onClick.
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        CardLink item;
        if (v.getId() == R.id.layout_card_1) {
            item = data.first;
        } else if (v.getId() == R.id.layout_card_2) {
            item = data.second;
        } else {
            // Any other view id has already gone through super.onClick, and nothing is dispatched
            // for it.
            return;
        }
        dispatchClick(v, item.getClickData());
    }

    @Override
    public void bindData(int sourceSort, PairBlock data) {
        this.data = data;
        setTextOrHide(titleView1, data.first.title);
        // Both halves use the same size and the 1:1 loading placeholder.
        loadImage(coverView1, data.first.coverUrl, data.first.getCoverType(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
        setTextOrHide(titleView2, data.second.title);
        loadImage(coverView2, data.second.coverUrl, data.second.getCoverType(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }
}
