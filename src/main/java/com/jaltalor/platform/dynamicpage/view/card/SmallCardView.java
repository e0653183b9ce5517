/*
 * Binds a single small album card: a title, a description and a 60 by 60 cover. The root layout is
 * the only click source, and its tap dispatches the click target of the block stored by bindData.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.card.SmallCardData;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 小图专辑.
 */
public class SmallCardView extends DynamicItemView implements ItemBinder<SmallCardData> {

    private ImageView cover;
    private TextView title, desc;

    private SmallCardData item;

    public SmallCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        cover = (ImageView) findViewById(R.id.iv_img);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
        // Uses the same root id as the big card layout, so onClick also matches on
        // layout_l_big_1_root.
        findViewById(R.id.layout_l_big_1_root).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, SmallCardData item) {
        this.item = item;
        // Unlike the big card, title and description both go through setTextOrHide.
        setTextOrHide(title, item.title);
        setTextOrHide(desc, item.desc);
        loadImage(cover, item.coverUrl, item.getCoverStyle(), 8, 60, 60, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_l_small_1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Any other id dispatches nothing beyond the base handler.
        if (id == R.id.layout_l_big_1_root) {
            dispatchClick(view, item.getClickTarget());
        }
    }

}
