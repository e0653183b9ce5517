/*
 * Computes depend's bounds in parent's coordinates. It walks up the view tree from depend, adding
 * each view's left and top and subtracting its scroll offsets. Inside a ViewPager, a child's left
 * is taken modulo the pager width, because pages sit side by side. A ViewPager's own horizontal
 * scroll is ignored. The size comes from depend's measured width and height. If parent is not an
 * ancestor, the walk stops at the first non-View parent.
 */
package com.jaltalor.platform.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

public class ViewRectUtils {

    public static Rect getRectRelativeTo(ViewGroup parent, View depend) {
        final Rect rect = new Rect();
        // When depend is the parent itself, the result is an all-zero rect, and the measured size
        // is not applied.
        if (depend == parent) {
            return rect;
        }
        ViewParent grandpa = depend.getParent();
        View tmp = depend;
        while (grandpa instanceof View && grandpa != parent) {
            int offsetLeft = tmp.getLeft();

            int tmpScrollX=tmp.getScrollX();
            if(grandpa instanceof ViewPager) {
                int w=((ViewPager)grandpa).getMeasuredWidth();
                if(w>0) {
                    // Example: a page at left 2160 in a pager 1080 wide gives 2160 % 1080 = 0.
                    offsetLeft=offsetLeft%w;
                }
            }
            if(tmp instanceof ViewPager){
                tmpScrollX=0;
            }
            rect.offset(offsetLeft - tmpScrollX, tmp.getTop() - tmp.getScrollY());
            tmp = (View) grandpa;
            grandpa = tmp.getParent();
        }
        // The direct child of parent is added with the same ViewPager adjustments.
        if (grandpa == parent) {
            int offsetLeft = tmp.getLeft();
            int tmpScrollX=tmp.getScrollX();
            if(parent instanceof ViewPager) {
                int w=parent.getMeasuredWidth();
                if(w>0) {
                    offsetLeft=offsetLeft%w;
                }
            }
            if(tmp instanceof ViewPager){
                tmpScrollX=0;
            }
            rect.offset(offsetLeft - tmpScrollX, tmp.getTop() - tmp.getScrollY());
        }
        // The bounds use depend's measured size, so they are only meaningful after a measure pass.
        rect.right = rect.left + depend.getMeasuredWidth();
        rect.bottom = rect.top + depend.getMeasuredHeight();
        return rect;
    }
}
