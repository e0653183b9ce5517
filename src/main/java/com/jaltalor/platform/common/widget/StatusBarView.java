package com.jaltalor.platform.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.util.DisplayUtils;

/**
 * The space a page keeps under the system status bar, in the page's colour. Shown, it is as tall as the status
 * bar; in contrast mode (a light colour) it asks for dark status icons where the status allows them.
 */
public class StatusBarView extends View {
    private StatusBarCompat.StatusFontIcon status;
    private boolean contrastMode;
    private boolean enableShow = true;

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(StatusBarCompat.StatusFontIcon status) {
        this.status = status;
    }

    public void setContrastMode(boolean contrastMode) {
        this.contrastMode = contrastMode;
        if (getContext() instanceof Activity && status != null) {
            StatusBarCompat.renderStatusBarTheme((Activity) getContext(), contrastMode && status.isDarkTheme());
        }
    }

    public void setStatusBarColor(int color) {
        setBackgroundColor(color);
    }

    public void setEnableShow(boolean enableShow) {
        this.enableShow = enableShow;
        setVisibility(enableShow ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), enableShow ? DisplayUtils.getStatusBarHeight(getContext()) : 0);
    }
}
