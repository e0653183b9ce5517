/*
 * Sets up swipe-back for an activity. initLayout clears the window backgrounds and inflates the
 * SwipeBackLayout, and attachToActivity then hands that layout the activity. initLayout must run
 * first, because attachToActivity dereferences swipeLayout and findView returns null until then.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.SwipeBackLayout;

public class SwipeHelper{
    private Activity activity;
    private SwipeBackLayout swipeLayout;

    public SwipeHelper(Activity context) {
        this.activity = context;
    }

    public View findView(int id) {
        if (swipeLayout != null) {
            return swipeLayout.findViewById(id);
        }
        return null;
    }

    public void initLayout() {
        // Both window and decor backgrounds are cleared so that neither paints behind the layout.
        this.activity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.activity.getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflated with a null parent; attachToActivity places it later.
        this.swipeLayout = (SwipeBackLayout) LayoutInflater.from(this.activity).inflate(R.layout.jaltalor_swipeback_layout, null);
    }

    public void attachToActivity() {
        this.swipeLayout.attachToActivity(this.activity);
    }

    public SwipeBackLayout getSwipeLayout() {
        return swipeLayout;
    }
}
