/*
 * Search bar row. initViews registers the click listener and, when the skin supplies colors, tints
 * the search button's text and left drawable and gives it a fully rounded filled background.
 * Clicking the button sends an ActionEvent with params type 12 through dispatchClick. It also
 * stores a source sort value for SourceSortable.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.DynamicModule;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.ui.skin.SkinResolver;
import com.jaltalor.platform.util.DisplayUtils;

public class SearchBarView extends DynamicItemView implements SourceSortable {
    private int sourceSort;

    public SearchBarView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Set up here because setupViews is empty. The button is the only view with a listener.
        TextView mSearchBtn = findViewById(R.id.tv_search);

        mSearchBtn.setOnClickListener(this);

        int color = SkinResolver.getColor(4001);
        // A zero color from SkinResolver leaves the layout's own text color and drawable tint.
        if (color != 0) {
            mSearchBtn.setTextColor(color);
            // Index 0 of getCompoundDrawables is the left drawable. It is tinted in place and put
            // back in the left slot, which also clears the other three slots.
            Drawable rightD = mSearchBtn.getCompoundDrawables()[0];
            rightD.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            mSearchBtn.setCompoundDrawables(rightD, null, null, null);
        }

        color = SkinResolver.getColor(4002);
        if (color != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // A radius far larger than half the button height draws fully rounded ends.
            gradientDrawable.setCornerRadius(DisplayUtils.dp(300));
            gradientDrawable.setColor(color);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                mSearchBtn.setBackgroundDrawable(gradientDrawable);
            else
                mSearchBtn.setBackground(gradientDrawable);
        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_search;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the search button triggers an event. The event has no id or name, only params type
        // 12.
        if (v.getId() == R.id.tv_search) {
            ActionEvent event = new ActionEvent(2561, null, null);
            DynamicModule.ActionParams params = new DynamicModule.ActionParams();
            params.setType(12);
            event.setParams(params);
            dispatchClick(v, event);
        }
    }

    @Override
    public void setSourceSort(int sort) {
        sourceSort = sort;
    }

}
