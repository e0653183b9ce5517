/*
 * Closes an activity when its swipe-back gesture completes, and makes it translucent through
 * TranslucentHelper when an edge touch begins. The activity is held only weakly, and each callback
 * that needs it returns quietly once it has been collected.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.app.Activity;

import com.jaltalor.platform.common.widget.SwipeBackLayout;
import com.jaltalor.platform.ui.base.swipe.translucent.TranslucentHelper;

import java.lang.ref.WeakReference;

/**
 * 界面关闭处理
 */
public class SwipeCloseListener implements SwipeBackLayout.SwipeListener {
    private final WeakReference<Activity> activityRef;

    public SwipeCloseListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onScrollStateChange() {
    }

    @Override
    public void onEdgeTouch(int oritentationEdgeFlag) {
        //增加当前Activity透明显示
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null)
            TranslucentHelper.makeTranslucent(activity);
    }

    @Override
    public void onScroll(int edgeFlag, float scrollFactor) {
    }

    @Override
    public void onContentViewSwipedBack() {
        Activity activity = (Activity) this.activityRef.get();
        // The isFinishing check keeps a repeated callback from finishing the activity twice.
        if ((activity != null) && (!activity.isFinishing())) {
            activity.finish();
            // Passing zero for both animations after finish suppresses the exit transition.
            activity.overridePendingTransition(0, 0);
        }
    }
}
