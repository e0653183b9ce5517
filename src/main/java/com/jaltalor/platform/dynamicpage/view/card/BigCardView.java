/*
 * Binds a single large album card: title, description, play and episode counts, and a cover. A tap
 * anywhere on the root layout dispatches the card's click target, read from the block that
 * bindData stored.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.card.BigCardData;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 大图专辑.
 */
public class BigCardView extends DynamicItemView implements ItemBinder<BigCardData> {

    private ImageView cover;
    private TextView title, desc, playCount, episodeCount;

    private BigCardData item;

    public BigCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        cover = (ImageView) findViewById(R.id.iv_img);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
        episodeCount = (TextView) findViewById(R.id.tv_episode_count);
        playCount = (TextView) findViewById(R.id.tv_play_count);
        findViewById(R.id.layout_l_big_1_root).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, BigCardData item) {
        this.item = item;
        // Title and description use plain setText, so they keep their current visibility even when
        // empty. The two counts go through setTextOrHide instead.
        title.setText(item.title);
        desc.setText(item.desc);
        setTextOrHide(playCount, item.playCount);
        setTextOrHide(episodeCount, item.episodeCount);
        // The cover takes the card's own cover style and the square placeholder.
        loadImage(cover, item.coverUrl, item.getCoverStyle(), 8, 80, 80, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_l_big_1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The match is by id, so only the root layout registered in initViews dispatches. Other
        // views get only the base handler.
        if (id == R.id.layout_l_big_1_root) {
            dispatchClick(view, item.getClickTarget());
        }
    }

}
