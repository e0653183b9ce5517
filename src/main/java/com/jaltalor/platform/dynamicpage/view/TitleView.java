/*
 * Renders a section header: a title on the left, an optional icon, and a subtitle with a "more"
 * arrow on the right. bindData stores the block and sets text and visibility. onClick later reads
 * that stored block, so a click is only routed after a bind. Only the subtitle text and the arrow
 * forward clicks, and both go to the same target.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.title.TitleBlock;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

public class TitleView extends DynamicItemView implements ItemBinder<TitleBlock> {

    private SkinImageView leftIcon;
    private TextView leftText;
    private TextView rightText;
    private View moreIcon;

    private TitleBlock item;

    public TitleView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        leftIcon = (SkinImageView) findViewById(R.id.iv_card_left);
        leftText = (TextView) findViewById(R.id.tv_card_left);
        rightText = (TextView) findViewById(R.id.tv_card_right);
        // Both right-hand views share this view as their listener, and onClick tells them apart by
        // reference, not by id.
        rightText.setOnClickListener(this);
        moreIcon = findViewById(R.id.iv_more_icon);
        moreIcon.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, TitleBlock item) {
        this.item = item;
        setTextOrHide(leftText, item.title);

        // "NullIcon" means: use the skin's icon resource if one is set
        if ("NullIcon".equals(item.icon)) {
            if (leftIcon.getImageResourceId() != 0) {
                leftIcon.applySkin();
                leftIcon.setVisibility(View.VISIBLE);
            } else {
                leftIcon.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(item.icon)) {
            leftIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(item.icon).crossFade().diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL).into(leftIcon);
        } else {
            leftIcon.setVisibility(View.GONE);
        }

        setTextOrHide(rightText, item.subtitle);
        // The arrow follows the subtitle, so an empty or null subtitle removes both tap targets
        // together.
        moreIcon.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == rightText || view == moreIcon) {
            dispatchClick(view, item.getClickTarget());
        }
    }

}
