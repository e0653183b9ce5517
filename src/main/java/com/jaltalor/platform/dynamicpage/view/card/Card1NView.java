/*
 * Binds one wide linked album card with a title, a play count and a 2-to-1 cover. A tap on the
 * card container dispatches that card's click target, read from the block stored by bindData, so
 * clicks rely on a prior bind.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.card.Card1NData;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 横链接专辑 1 N.
 */
public class Card1NView extends DynamicItemView implements ItemBinder<Card1NData> {

    private ImageView cover;
    private TextView title, play;

    private Card1NData item;

    public Card1NView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        cover = (ImageView) findViewById(R.id.iv_img_1);
        title = (TextView) findViewById(R.id.tv_title_1);
        play = (TextView) findViewById(R.id.tv_play_1);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, Card1NData item) {
        this.item = item;
        setTextOrHide(title, item.card.title);
        // The play count uses the three-argument form with false, like the other multi-card rows.
        // The title uses the two-argument form.
        setTextOrHide(play, item.card.playCount, false);
        loadImage(cover, item.card.coverUrl, item.card.getCoverStyle(), 8, 336, 168, R.mipmap.jaltalor_loading_img_2_to_1);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_1_n;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        // Any other id falls through without a dispatch, leaving only the base handler's work.
        if (id == R.id.layout_card_1) {
            dispatchClick(view, item.card.getClickTarget());
        }
    }

}
