/*
 * Builds one subject category's card: bind sets the name and rebuilds the tag grid with one
 * TextView per SubjectTag, each holding its tag as the view tag and sending its click to this
 * view. The adapter calls setClickListener to store the listener and position. onClick then passes
 * the tapped tag view with that position, and the listener reads the chosen subject from the
 * view's tag.
 */
package com.jaltalor.platform.ui.adapter.item.category;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.channel.SubjectBeans;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.DisplayUtils;

/**
 * A subject category: its name over a grid of its subjects (tags). A tapped tag goes to the click listener as the
 * view, with the tag (a SubjectTag) as the view's tag.
 */
public class CategoryItemView extends BaseCustomView implements ClickHost, ItemBinder<SubjectBeans.SubjectCategory> {

    private TextView titleView;
    private GridLayout tagsLayout;
    private OnItemClickListener listener;
    private int position;

    public CategoryItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_subject_category;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        tagsLayout = findViewById(R.id.layout_tags);
    }

    @Override
    public void bind(int position, SubjectBeans.SubjectCategory data) {
        titleView.setText(data.getName());
        // Rows are recycled, so the previous category's tags are cleared before the new ones are
        // added; a category with null tags ends with an empty grid.
        tagsLayout.removeAllViews();
        if (data.getTags() == null) {
            return;
        }
        int padding = DisplayUtils.dp2px(10);
        for (SubjectBeans.SubjectTag tag : data.getTags()) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag.getName());
            tagView.setTextColor(0xFF666666);
            tagView.setPadding(padding, padding, padding, padding);
            tagView.setTag(tag);
            tagView.setOnClickListener(this);
            tagsLayout.addView(tagView);
        }
    }

    @Override
    public void setClickListener(OnItemClickListener listener, int position) {
        this.listener = listener;
        // bind never updates position, so the position reported with every tag click is the one
        // stored here.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }
}
