/*
 * Routes touches through onInterceptTouchEvent and onTouchEvent to a ViewDragHelper that captures
 * the content view only for drags starting on the left edge, and only while swiping is enabled.
 * Each position change is reported to the listener as a fraction of the width, and reaching the
 * full width fires onContentViewSwipedBack. On release the view settles either fully right or back
 * to 0, and computeScroll keeps that settle animation running. A content view must be set, by
 * setContentView or attachToActivity, before any drag can be captured.
 */
package com.jaltalor.platform.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the content view be dragged off to the right from the left edge; dragged past a third of its
 * width it is swiped back, which the listener turns into a page close.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onScrollStateChange();

        void onEdgeTouch(int oritentationEdgeFlag);

        void onScroll(int edgeFlag, float scrollFactor);

        void onContentViewSwipedBack();
    }

    private final ViewDragHelper dragHelper;
    private View contentView;
    private SwipeListener swipeListener;
    private boolean swipeEnable = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Captures only the assigned content view, and only when the pointer went down on
                // the left edge.
                return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left between 0 and the width, so the content moves right but never left of
                // its resting place; e.g. with width 1080, -20 becomes 0 and 1200 becomes 1080.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper treat a horizontal move past the touch slop as a
                // drag.
                return getWidth();
            }

            @Override
            public void onEdgeTouched(int edgeFlags, int pointerId) {
                if (swipeListener != null) swipeListener.onEdgeTouch(edgeFlags);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (swipeListener != null) swipeListener.onScrollStateChange();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Skipped before layout, when the width is 0 and the fraction would not be finite.
                if (swipeListener == null || getWidth() == 0) return;
                // Share of the width covered, e.g. left 540 of width 1080 gives 0.5.
                swipeListener.onScroll(ViewDragHelper.EDGE_LEFT, left / (float) getWidth());
                // Fires whenever the view reaches full width, whether while dragging or while
                // settling after release.
                if (left >= getWidth()) swipeListener.onContentViewSwipedBack();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Goes fully right when released past a third of the width or flung right faster
                // than 1000 px/s; e.g. with width 1080, left 400 is past 360 and goes right, while
                // left 300 at 500 px/s goes back to 0.
                int left = releasedChild.getLeft() > getWidth() / 3 || xvel > 1000 ? getWidth() : 0;
                // settleCapturedViewAt only starts the animation; invalidate leads to
                // computeScroll, which advances it frame by frame.
                dragHelper.settleCapturedViewAt(left, 0);
                invalidate();
            }
        });
        // Left-edge touches are reported to onEdgeTouched only once tracking for that edge is
        // enabled.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setSwipeBackEnable(boolean enable) {
        this.swipeEnable = enable;
    }

    /** Moves the activity's decor content into this layout, which then takes its place. */
    public void attachToActivity(Activity activity) {
        // The decor's first child holds the window's content; it is the view that gets dragged.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // A view can have only one parent, so it must leave the decor before addView, which would
        // otherwise throw.
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        // This layout now takes the moved child's place in the decor, so the whole window content
        // drags as one; it takes whichever child is first when called.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled nothing is intercepted, so children get every touch.
        return swipeEnable && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled: plain FrameLayout handling. Enabled: every event goes to the helper and is
        // consumed, so the rest of the gesture keeps reaching it.
        if (!swipeEnable) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the view one step and returns true while settling goes on;
        // posting another frame keeps the animation going until it ends.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }
}
