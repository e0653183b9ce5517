/*
 * Binds a pair of recommended column cards, each with a title and a square cover. Each card's
 * container forwards its click. onClick then picks card1 or card2 of the block stored by bindData
 * by the container's id and dispatches that card's target.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.dynamicpage.model.card.ColumnData;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 推荐专栏.
 */
public class RecommendColumnView extends DynamicItemView implements ItemBinder<ColumnData> {

    private ImageView cover1, cover2;
    private TextView title1, title2;

    private ColumnData item;

    public RecommendColumnView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        cover1 = (ImageView) findViewById(R.id.iv_img_1);
        title1 = (TextView) findViewById(R.id.tv_title_1);

        cover2 = (ImageView) findViewById(R.id.iv_img_2);
        title2 = (TextView) findViewById(R.id.tv_title_2);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, ColumnData item) {
        this.item = item;
        // Unlike the album rows there is no play count. Both cards share the same 158 by 158 size
        // and square placeholder.
        setTextOrHide(title1, item.card1.title);
        loadImage(cover1, item.card1.coverUrl, item.card1.getCoverStyle(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);

        setTextOrHide(title2, item.card2.title);
        loadImage(cover2, item.card2.coverUrl, item.card2.getCoverStyle(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_2;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        // Ids other than the two containers return before the dispatch, so link is never null when
        // it is used.
        CardLink link = null;
        if (id == R.id.layout_card_1) {
            link = item.card1;
        } else if (id == R.id.layout_card_2) {
            link = item.card2;
        } else {
            return;
        }
        // Reads from the stored block, so the matching card must still be set there when the click
        // arrives.
        dispatchClick(view, link.getClickTarget());
    }

}
