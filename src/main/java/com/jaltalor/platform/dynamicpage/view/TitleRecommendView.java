/*
 * Row view for TitleRecommendBlock. bindData keeps the block and shows or hides the age label, ad
 * layout, title, description and expand controls from its fields. Clicks on the age label or its
 * layout send an event carrying the age text. Clicks on the right text or the more icon send the
 * block's own event from buildEvent. Other clicks are ignored. bindData must run before any click,
 * since onClick reads the stored block.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.title.TitleRecommendBlock;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

public class TitleRecommendView extends DynamicItemView implements ItemBinder<TitleRecommendBlock> {
    private TextView titleLeft;
    private TextView descText;
    private TextView ageText;
    private SkinImageView leftImage;
    private View rightView;
    private View moreIconView;
    private View ageLayout;
    /**
     * Last bound block, read by onClick to build events.
     */
    private TitleRecommendBlock block;

    public TitleRecommendView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        titleLeft = findViewById(R.id.tv_card_left);
        descText = findViewById(R.id.tv_desc);
        ageText = findViewById(R.id.tv_age);
        ageLayout = findViewById(R.id.layout_age_adv);
        leftImage = findViewById(R.id.iv_card_left);
        rightView = findViewById(R.id.tv_card_right);
        rightView.setOnClickListener(this);
        moreIconView = findViewById(R.id.iv_more_icon);
        moreIconView.setOnClickListener(this);
        ageText.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, TitleRecommendBlock block) {
        this.block = block;
        // Depends only on whether the skin image view has an image resource id. The block plays no
        // part here.
        leftImage.setVisibility(leftImage.getImageResourceId() == 0 ? GONE : VISIBLE);
        ageText.setVisibility(block.showAgeLabel ? VISIBLE : GONE);
        ageLayout.setVisibility(block.showAdLayout ? VISIBLE : GONE);
        // Set even when the label is hidden, so it is ready if a later bind shows it.
        ageText.setText(block.ageText);
        DynamicItemView.setTextOrHide(titleLeft, block.titleText);
        DynamicItemView.setTextOrHide(descText, block.detailText);
        // Both expand controls follow the block's expandable flag together.
        rightView.setVisibility(block.expandable ? View.VISIBLE : View.GONE);
        moreIconView.setVisibility(block.expandable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title_recommend;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ActionEvent event;
        if (v == ageText || v == ageLayout) {
            // The event id is the age text and the name is null. The age label and its layout
            // produce the same event.
            event = new ActionEvent(3329, block.ageText, null);
        } else if (v == rightView || v == moreIconView) {
            event = block.buildEvent();
        } else {
            return;
        }
        dispatchClick(v, event);
    }
}
