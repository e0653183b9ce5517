/*
 * Wraps a fragment's root view in a SwipeBackLayout so that an edge swipe navigates back. An edge
 * touch asks a JaltalorActivity host's helper to show the previous fragment. A completed swipe
 * sends one back press, through that helper when the host is a JaltalorActivity and through the
 * activity otherwise. Fragments opened with the isJumpProxyActivity argument get their view back
 * unwrapped.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.SwipeBackLayout;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.Logger;

public class SwipeBaseFragment extends Fragment {
    /**
     * Hook that returns the view unchanged.
     */
    protected View attachSwipe(View rootView) {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.keep(this);
    }

    /**
     * 创建一个包含滑动关闭功能的视图
     */
    protected View createSwipeLayout(View rootView) {
        //如果是代理过来的，就不需要滑动返回
        if (getArguments() != null && getArguments().getBoolean("isJumpProxyActivity")) {
            return rootView;
        }

        // Paints the content with the overridable getRootViewBgColor before it is placed inside
        // the swipe layout.
        rootView.setBackgroundColor(getRootViewBgColor(rootView));
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(getActivity());
        // The view is added as the layout's child and then registered as the content that the
        // layout moves.
        swipeBackLayout.addView(rootView);
        swipeBackLayout.setContentView(rootView);

        swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
            // Latch for this listener only: it is set on the first completed swipe and never
            // reset, so further swipe-back callbacks do nothing.
            private boolean backPressed = false;

            @Override
            public void onScrollStateChange() {
            }

            @Override
            public void onEdgeTouch(int oritentationEdgeFlag) {
                Logger.log("SwipeTAG", "onEdgeTouch() edgeFlag = " + oritentationEdgeFlag);
                //在此处理快速返回上一页
                if (getActivity() instanceof JaltalorActivity) {
                    ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().showLastFragment();
                }
            }

            @Override
            public void onScroll(int edgeFlag, float scrollFactor) {
            }

            @Override
            public void onContentViewSwipedBack() {
                // The callback can arrive after the fragment has detached, when getActivity()
                // returns null.
                if (getActivity() == null) {
                    return;
                }

                if (backPressed) {
                    return;
                }
                Logger.log("BaseSwipeFragment", "onContentViewSwipedBack() getActivity() = " + getActivity());
                backPressed = true;
                //由上级页面处理
                if (getActivity() instanceof JaltalorActivity) {
                    ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().onBackPressed();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        return swipeBackLayout;
    }

    /**
     * 获取根视图的背景色
     *
     * @param rootView Fragment的视图
     */
    protected int getRootViewBgColor(View rootView) {
        // Default colour read from the jaltalor_list_view_bg resource with the theme-less
        // getColor(int).
        return rootView.getResources().getColor(R.color.jaltalor_list_view_bg);
    }
}
