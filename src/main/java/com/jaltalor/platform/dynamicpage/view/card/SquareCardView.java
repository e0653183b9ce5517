/*
 * Binds two square album cards on a white background, each with a title and a cover. Each card's
 * container forwards clicks. onClick chooses card1 or card2 of the stored block by the container
 * id, then dispatches that card's click target.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.dynamicpage.model.card.SquareCardData;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 横链接专辑 2 N（方形带白底）.
 */
public class SquareCardView extends DynamicItemView implements ItemBinder<SquareCardData> {

    private ImageView cover1, cover2;
    private TextView title1, title2;

    private SquareCardData item;

    public SquareCardView(Context context) {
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
    public void bindData(int position, SquareCardData item) {
        this.item = item;
        setTextOrHide(title1, item.card1.title);
        // Uses the loadImage overload that takes a corner type. It passes 10 and CornerType.TOP,
        // where the other card views pass 8 and no corner type.
        loadImage(cover1, item.card1.coverUrl, item.card1.getCoverStyle(), 10, RoundedCornersTransformation.CornerType.TOP, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);

        setTextOrHide(title2, item.card2.title);
        // The second card gets the same size, rounding and placeholder as the first, so the two
        // stay visually matched.
        loadImage(cover2, item.card2.coverUrl, item.card2.getCoverStyle(), 10, RoundedCornersTransformation.CornerType.TOP, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_2_n_square_white;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        // Every id except the two containers returns early, so link is always set before the
        // dispatch.
        CardLink link = null;
        if (id == R.id.layout_card_1) {
            link = item.card1;
        } else if (id == R.id.layout_card_2) {
            link = item.card2;
        } else {
            return;
        }
        // Reads the card from the stored block, so it depends on a prior bindData.
        dispatchClick(view, link.getClickTarget());
    }

}
