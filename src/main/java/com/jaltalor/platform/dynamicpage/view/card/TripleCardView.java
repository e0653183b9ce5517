/*
 * Binds a TripleCard model to a three-column layout, where each column shows a title, a play count
 * and a square cover image, and turns a tap on a column into an action event. initViews caches the
 * nine child views and makes this view the click listener of the three column containers. bindData
 * stores the model in a field that onClick reads later, so each column keeps pointing to the
 * CardLink it was last bound with. The flow matches the two-column card; only the column count,
 * the image size and the placeholder differ.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.dynamicpage.model.card.TripleCard;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 三列卡片
 */
public class TripleCardView extends DynamicItemView implements ItemBinder<TripleCard> {

    private ImageView imageView1;
    private TextView titleView1;
    private TextView playView1;
    private ImageView imageView2;
    private TextView titleView2;
    private TextView playView2;
    private ImageView imageView3;
    private TextView titleView3;
    private TextView playView3;
    /**
     * Holds the most recently bound model; onClick reads first, second or third from it, so it
     * must be set before any column is tapped.
     */
    private TripleCard data;

    public TripleCardView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_3_n;
    }

    @Override
    protected void initViews() {
        imageView1 = findViewById(R.id.iv_img_1);
        titleView1 = findViewById(R.id.tv_title_1);
        playView1 = findViewById(R.id.tv_play_1);
        imageView2 = findViewById(R.id.iv_img_2);
        titleView2 = findViewById(R.id.tv_title_2);
        playView2 = findViewById(R.id.tv_play_2);
        imageView3 = findViewById(R.id.iv_img_3);
        titleView3 = findViewById(R.id.tv_title_3);
        playView3 = findViewById(R.id.tv_play_3);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
        findViewById(R.id.layout_card_3).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void bindData(int position, TripleCard tripleCard) {
        this.data = tripleCard;

        // first, second and third are read directly, so all three links must be present; a missing
        // one fails here rather than hiding the column.
        setTextOrHide(titleView1, tripleCard.first.title);
        setTextOrHide(playView1, tripleCard.first.playCount, false);
        // Every column passes 108 by 108 with the 1-to-1 placeholder, so the covers keep one
        // square size; changing one column alone would make the row uneven.
        loadImage(imageView1, tripleCard.first.coverUrl, tripleCard.first.getCoverStyle(), 8,
                108, 108, R.mipmap.jaltalor_loading_img_1_to_1);

        setTextOrHide(titleView2, tripleCard.second.title);
        setTextOrHide(playView2, tripleCard.second.playCount, false);
        loadImage(imageView2, tripleCard.second.coverUrl, tripleCard.second.getCoverStyle(), 8,
                108, 108, R.mipmap.jaltalor_loading_img_1_to_1);

        setTextOrHide(titleView3, tripleCard.third.title);
        setTextOrHide(playView3, tripleCard.third.playCount, false);
        loadImage(imageView3, tripleCard.third.coverUrl, tripleCard.third.getCoverStyle(), 8,
                108, 108, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs for every click before the id check below.
        super.onClick(v);
        CardLink cardLink;
        // Container ids map in order to first, second and third; an unknown id returns without
        // dispatching.
        if (v.getId() == R.id.layout_card_1) {
            cardLink = data.first;

        } else if (v.getId() == R.id.layout_card_2) {
            cardLink = data.second;

        } else if (v.getId() == R.id.layout_card_3) {
            cardLink = data.third;

        } else {
            return;
        }
        // The action event comes from the CardLink of the tapped column in the current model.
        dispatchClick(v, cardLink.getActionEvent());
    }
}
