/*
 * Binds three linked album cards: the first two at 166 by 83 with the square placeholder, and a
 * third at 336 by 112 with the 2-to-1 placeholder. Each card shows a title, play count and cover,
 * and has its own container that forwards clicks. onClick maps the clicked container id to card1,
 * card2 or card3 of the block stored by bindData.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.dynamicpage.model.card.Card21Data;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 横链接专辑 2 1.
 */
public class Card21View extends DynamicItemView implements ItemBinder<Card21Data> {

    /**
     * The fields are grouped by index: cover1, title1 and play1 all show card1, and so on for 2
     * and 3.
     */
    private ImageView cover1, cover2, cover3;
    private TextView title1, play1, title2, play2, title3, play3;

    private Card21Data item;

    public Card21View(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        cover1 = (ImageView) findViewById(R.id.iv_img_1);
        title1 = (TextView) findViewById(R.id.tv_title_1);
        play1 = (TextView) findViewById(R.id.tv_play_1);

        cover2 = (ImageView) findViewById(R.id.iv_img_2);
        title2 = (TextView) findViewById(R.id.tv_title_2);
        play2 = (TextView) findViewById(R.id.tv_play_2);

        cover3 = (ImageView) findViewById(R.id.iv_img_3);
        title3 = (TextView) findViewById(R.id.tv_title_3);
        play3 = (TextView) findViewById(R.id.tv_play_3);

        // The containers take the clicks, not the images or text, and onClick matches on exactly
        // these three ids.
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
        findViewById(R.id.layout_card_3).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, Card21Data item) {
        this.item = item;
        setTextOrHide(title1, item.card1.title);
        setTextOrHide(play1, item.card1.playCount, false);
        loadImage(cover1, item.card1.coverUrl, item.card1.getCoverStyle(), 8, 166, 83, R.mipmap.jaltalor_loading_img_1_to_1);

        setTextOrHide(title2, item.card2.title);
        setTextOrHide(play2, item.card2.playCount, false);
        loadImage(cover2, item.card2.coverUrl, item.card2.getCoverStyle(), 8, 166, 83, R.mipmap.jaltalor_loading_img_1_to_1);

        setTextOrHide(title3, item.card3.title);
        setTextOrHide(play3, item.card3.playCount, false);
        // Only the third card uses the larger 336 by 112 size and the 2-to-1 placeholder.
        loadImage(cover3, item.card3.coverUrl, item.card3.getCoverStyle(), 8, 336, 112, R.mipmap.jaltalor_loading_img_2_to_1);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_2_1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        // The null start never reaches dispatchClick, because every id that leaves link unset
        // returns first.
        CardLink link = null;
        if (id == R.id.layout_card_1) {
            link = item.card1;
        } else if (id == R.id.layout_card_2) {
            link = item.card2;
        } else if (id == R.id.layout_card_3) {
            link = item.card3;
        } else {
            return;
        }
        // The chosen card must be non-null in the bound block, since its click target is read
        // here.
        dispatchClick(view, link.getClickTarget());
    }

}
