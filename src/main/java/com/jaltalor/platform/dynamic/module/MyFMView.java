/*
 * Abstract base for dynamic page item views that keeps a sort position for SourceSortable and an
 * Activity that subclasses can use. Subclasses build their content in setupViews.
 */
package com.jaltalor.platform.dynamic.module;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;

public abstract class MyFMView extends DynamicItemView implements SourceSortable {

    /**
     * Held only for getSourceSort and setSourceSort, and this class does not read it otherwise.
     */
    private int sourceSort;
    protected Activity activity;

    public MyFMView(Context context) {
        super(context);
    }

    /**
     * 初始化
     */
    public abstract void setupViews(Context context);

    /** the activity the page it opens starts from */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }
}
