/*
 * Shows category tags in a four-column grid that folds to the first 12 tags and expands to all of
 * them. bindData stores the block's tag list and detail list, then refills the adapter for the
 * current fold state. Tapping the expand layout flips the state, refills the grid and, when
 * expanding with a detail list present, starts an accelerating scroll on that list through a
 * self-reposting runnable. Tapping a tag dispatches an ActionEvent built from the tag's id and
 * name.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.DynamicModule;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.block.TagGroupBlock;
import com.jaltalor.platform.http.bean.track.CategoryContainer;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.skin.SkinResolver;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.Logger;

import java.util.List;

/**
 * 分类标签
 */
public class CategoryTagView extends DynamicItemView implements ItemBinder<TagGroupBlock> {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<CategoryContainer.Category> adapter;
    /**
     * Full tag list from the bound block. The adapter holds either all of it or only its first 12
     * entries.
     */
    private List<CategoryContainer.Category> items;
    private TextView expandText;
    private ImageView expandIcon;
    /**
     * Not reset by bindData, so a reused view keeps its previous fold state for the next block.
     */
    private boolean expanded = false;
    /**
     * List scrolled after expanding. It is set by bindData or setRecyclerView and may be null.
     */
    private RecyclerView detailList;
    /**
     * Remaining pixels for the scroll animation. Each tick subtracts the current step, and the
     * animation stops once this reaches zero or below.
     */
    private int scrollHeight = 0;
    /**
     * Current scroll step in pixels. It grows by 5 each tick and is reset to 20 on each expansion.
     */
    private int scrollStep = 20;

    public CategoryTagView(Context context) {
        super(context);
    }

    /**
     * Clears the adapter and refills it for the current fold state, and sets the label and icon to
     * match. Callers must have set items first.
     */
    private void updateRecyclerView() {
        if (expanded) {
            setFoldTextView(false);
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
            Logger.log("updateRecyclerView() scrollLeftHeight = ", scrollHeight, detailList);
        } else {
            setFoldTextView(true);
            adapter.clear();
            // subList gives a view of the backing list. Taking the minimum with size keeps the 12
            // from running past short lists, so 5 tags show all 5.
            adapter.addAll(items.subList(0, Math.min(12, items.size())));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view_all_category);
        expandText = findViewById(R.id.tv_expand);
        expandIcon = findViewById(R.id.iv_expand);
        findViewById(R.id.layout_expand).setOnClickListener(this);
    }

    /**
     * Replaces the tag list and detail list, then refills the grid using whatever fold state the
     * view already has.
     */
    @Override
    public void bindData(int position, TagGroupBlock block) {
        items = block.tags;
        detailList = block.recyclerView;
        updateRecyclerView();
    }

    @Override
    protected void setupViews() {
        // Four columns. The item decoration below assumes the same count.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new BaseRecyclerAdapter<CategoryContainer.Category>(getContext()) {
            @Override
            protected ItemRenderer createRenderer() {
                // Every view type gets a TagTextView, which binds the tag name as its text.
                return new DefaultItemBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new TagTextView(context);
                    }
                };
            }
        };
        final int horizontalGap = DisplayUtils.dp(6);
        final int verticalGap = DisplayUtils.dp(10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter position of the cell. Column and row are derived from it with the column
                // count of 4.
                final int sum = parent.getChildAdapterPosition(view);
                int step = sum % 4;
                // Columns 1 to 3 get a left gap and column 0 gets none, so each row starts flush.
                // For example, position 6 is column 2 of row 1 and gets both a left and a top gap.
                if (step == 1 || step == 2 || step == 3)
                    outRect.left = horizontalGap;
                // Only rows after the first get a top gap.
                if (sum / 4 > 0)
                    outRect.top = verticalGap;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryContainer.Category>() {
            @Override
            public void onItemClick(int position, View item, CategoryContainer.Category data) {
                // The event id is the tag id as a string and the name is the tag name. Its params
                // carry type 10 with the tag name as code.
                ActionEvent event = new ActionEvent(2562, String.valueOf(data.getId()), data.getCategoryName());
                DynamicModule.ActionParams params = new DynamicModule.ActionParams();
                params.setType(10);
                params.setCode(data.getCategoryName());
                event.setParams(params);
                dispatchClick(item, event);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_view_album_classify_tag;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.layout_expand) {
            // Nothing is bound yet, so there is nothing to fold or expand.
            if (items == null)
                return;
            expanded = !expanded;
            setFoldTextView(!expanded);
            updateRecyclerView();
            if (expanded) {
                // Read right after refilling the adapter, so this is the grid height from the last
                // layout pass, plus 50dp.
                scrollHeight = recyclerView.getHeight() + DisplayUtils.dp(50);
                // Reset so every expansion scrolls with the same acceleration.
                scrollStep = 20;
                // The first step runs after 200ms. Without a detail list, no animation starts.
                if (detailList != null)
                    postDelayed(scrollRunnable, 200);
            }
        }
    }

    /**
     * A single instance held in a field, so each tick reposts the same runnable.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick scrolls the detail list by the current step, then grows the step by 5.
            // With scrollHeight 300, the steps are 20, 25, 30, 35, 40, 45, 50 and 55, which sum to
            // 300, so the eighth tick leaves zero and the animation stops. Other heights can
            // overshoot by up to one step.
            scrollHeight -= scrollStep;
            detailList.scrollBy(0, scrollStep);
            scrollStep += 5;

            // Reposts every 20ms while distance remains.
            if (scrollHeight > 0)
                postDelayed(scrollRunnable, 20);
        }
    };

    /**
     * true shows the "expand" label and icon, meaning the list is folded. false shows the "fold"
     * label and icon, meaning the list is expanded.
     */
    public void setFoldTextView(boolean isOpenState) {
        if (isOpenState) {
            expandText.setText("展开");
            expandIcon.setImageResource(R.mipmap.jaltalor_icon_subject_zhankai);
        } else {
            expandText.setText("折叠");
            expandIcon.setImageResource(R.mipmap.jaltalor_icon_subject_shouqi);
        }
    }

    /**
     * Replaces the scroll target that bindData set, until the next bind.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.detailList = recyclerView;
    }

    /**
     * One grid cell: centered 12sp text with 7dp vertical padding and a 1dp outline with 3dp
     * rounded corners. The outline and text colors come from SkinResolver keys 10002 and 10001.
     */
    public static class TagTextView extends AppCompatTextView implements ItemBinder<CategoryContainer.Category> {
        public TagTextView(Context context) {
            super(context);
            applyStyle(context);
        }

        private void applyStyle(Context context) {
            setPadding(0, DisplayUtils.dp(7), 0, DisplayUtils.dp(7));

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DisplayUtils.dp(3));
            drawable.setStroke(DisplayUtils.dp(1), SkinResolver.getColor(10002));
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                setBackgroundDrawable(drawable);
            else
                setBackground(drawable);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            setTextColor(SkinResolver.getColor(10001));
        }

        @Override
        public void bindData(int position, CategoryContainer.Category data) {
            setText(data.getCategoryName());
        }
    }
}
