package com.jaltalor.platform.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.util.DisplayUtils;

/**
 * The space of the system status bar at the top of a page that draws behind it: as tall as the
 * status bar (none while not enabled), in the page's colour, and it sets the status bar's icons
 * dark or light for the page.
 */
public class StatusBarView extends View {
    private boolean enableShow = true;

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is decided here, whatever the parent offers: the status bar's height, or
        // 0 while not enabled.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                enableShow ? DisplayUtils.getStatusBarHeight(getContext()) : 0);
    }

    /** Icons dark or light as the page's StatusFontIcon asks. */
    public void setStatus(StatusBarCompat.StatusFontIcon icon) {
        // isDarkTheme true asks for dark icons.
        setContrastMode(icon.isDarkTheme());
    }

    /** Dark icons (for a light bar colour) or light ones. */
    public void setContrastMode(boolean darkIcons) {
        Activity activity = findActivity(getContext());
        if (activity != null) StatusBarCompat.renderStatusBarTheme(activity, darkIcons);
    }

    public void setStatusBarColor(int color) {
        setBackgroundColor(color);
    }

    public void setEnableShow(boolean enableShow) {
        this.enableShow = enableShow;
        // The height is taken in onMeasure, so it applies only after a new layout pass.
        requestLayout();
    }

    private static Activity findActivity(Context context) {
        // Themed contexts wrap the activity, so unwrap until one is found. With none,
        // setContrastMode changes nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
