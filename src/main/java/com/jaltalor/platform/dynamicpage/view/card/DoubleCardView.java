/*
 * Binds a DoubleCard model to a two-column layout, where each column shows a title, a play count
 * and a cover image, and turns a tap on either column into an action event. initViews caches the
 * child views and registers this view as the click listener of both column containers. bindData
 * keeps the model in a field that onClick later reads, so a click is only mapped to a CardLink
 * after the first bind.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.dynamicpage.model.card.DoubleCard;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 双列卡片
 */
public class DoubleCardView extends DynamicItemView implements ItemBinder<DoubleCard> {

    private ImageView imageView1;
    private TextView titleView1;
    private TextView playView1;
    private ImageView imageView2;
    private TextView titleView2;
    private TextView playView2;
    /**
     * Set by bindData and read by onClick to map a tapped column back to its CardLink; it is null
     * until the first bind.
     */
    private DoubleCard data;

    public DoubleCardView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_2_n;
    }

    @Override
    protected void initViews() {
        imageView1 = findViewById(R.id.iv_img_1);
        titleView1 = findViewById(R.id.tv_title_1);
        playView1 = findViewById(R.id.tv_play_1);
        imageView2 = findViewById(R.id.iv_img_2);
        titleView2 = findViewById(R.id.tv_title_2);
        playView2 = findViewById(R.id.tv_play_2);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void bindData(int position, DoubleCard doubleCard) {
        this.data = doubleCard;

        // Each column is filled only from its own CardLink, first on the left and second on the
        // right, so both must be non-null before binding.
        setTextOrHide(titleView1, doubleCard.first.title);
        setTextOrHide(playView1, doubleCard.first.playCount, false);
        // Both columns pass the same arguments (8, 190 by 126, and the 14-to-10 placeholder), so a
        // size change to one column should be mirrored in the other.
        loadImage(imageView1, doubleCard.first.coverUrl, doubleCard.first.getCoverStyle(), 8,
                190, 126, R.mipmap.jaltalor_loading_img_14_to_10);

        setTextOrHide(titleView2, doubleCard.second.title);
        setTextOrHide(playView2, doubleCard.second.playCount, false);
        loadImage(imageView2, doubleCard.second.coverUrl, doubleCard.second.getCoverStyle(), 8,
                190, 126, R.mipmap.jaltalor_loading_img_14_to_10);
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every click, including ids this method then
        // ignores.
        super.onClick(v);
        CardLink cardLink;
        // The column is chosen by container id; any other id returns early, so nothing is
        // dispatched for it.
        if (v.getId() == R.id.layout_card_1) {
            cardLink = data.first;

        } else if (v.getId() == R.id.layout_card_2) {
            cardLink = data.second;

        } else {
            return;
        }
        // The chosen CardLink supplies the event, so the data from the latest bindData decides
        // where the tap leads.
        dispatchClick(v, cardLink.getActionEvent());
    }

}
