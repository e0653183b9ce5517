/*
 * Lays out an ItemListBlock as a paged grid of at most two rows of five, with a circle indicator
 * for the pages. bindData sizes the list, sets up the indicator, installs a layout manager sized
 * to the item count, and then hands the items to NavPageBase.updateItems. Page changes reported by
 * the base class move the indicator.
 */
package com.jaltalor.platform.dynamicpage.view.nav;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.model.block.ItemListBlock;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.horizontalpage.HorizontalPageLayoutManager;
import com.jaltalor.platform.util.DisplayUtils;

public class NavPage extends NavPageBase implements SourceSortable, ItemBinder<ItemListBlock> {

    /**
     * Held for SourceSortable and changed only through setSourceSort.
     */
    private int sourceSort;
    /**
     * Cached by bindData and read by getLayoutManager, so bindData sets it before asking for a
     * layout manager.
     */
    private int itemCount;

    public NavPage(Context context) {
        super(context);
    }

    @Override
    public void onPageChange(int index) {
        super.onPageChange(index);
        if (null != indicator) {
            indicator.setCurrentItem(index);
        }
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public void bindData(int sourceSort, ItemListBlock data) {
        int height144 = DisplayUtils.dpToPx(72.0F);

        itemCount = data.items.size();
        LinearLayout.LayoutParams lp;
        // Up to five items fit in one row of 72 dp; more items use two rows, so 7 items give a
        // height of 2 × 72 dp.
        if (itemCount <= 5) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height144);
        } else {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height144 * 2);
        }
        recyclerView.setLayoutParams(lp);
        // ten items per page; the indicator is only shown when there is more than one page
        if (itemCount > 10) {
            if (null != indicator) {
                indicator.setVisibility(View.VISIBLE);
                // Rounds up: 23 items give 2 + 1 = 3 pages, and 20 items give exactly 2.
                indicator.setPageCount(itemCount / 10 + (0 == itemCount % 10 ? 0 : 1));
                indicator.setCurrentItem(0);
            }
        } else {
            if (null != indicator) {
                indicator.setVisibility(View.GONE);
            }
        }
        // A fresh layout manager is needed because any earlier one was built from the previous
        // itemCount.
        recyclerView.setLayoutManager(getLayoutManager());
        updateItems(sourceSort, data.items);
    }

    @Override
    protected RecyclerView.ItemDecoration getDecoration() {
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // 7 items give 2 rows × 5 columns; 3 items give 1 row × 3 columns.
        int rows = itemCount > 5 ? 2 : 1;
        int columns = itemCount > 5 ? 5 : itemCount;
        return new HorizontalPageLayoutManager(rows, columns);
    }
}
