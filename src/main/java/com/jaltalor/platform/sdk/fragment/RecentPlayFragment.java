/*
 * Recent-play screen that shows either as a full page with title bar and pull-to-refresh or as a
 * bare list, chosen by a boolean that getInstance stores in the fragment arguments. attachSwipe
 * copies the flag into a field that initTitleView then reads, so initTitleView sees the right
 * value only after attachSwipe has run; before that it reads false and hides the title.
 */
package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.databinding.FragmentRecentPlayBinding;
import com.jaltalor.platform.ui.subject.AllCategoryFragment;

/**
 * 最近播放界面
 * <p>
 * 可使用{@link #getInstance(boolean)} 生成。
 * </p>
 */
public final class RecentPlayFragment extends AllCategoryFragment {

    private boolean isFullPage;

    /**
     * 获取一个最近播放的页面
     *
     * @param isFullPage true 包含标题栏的完整页面,false 只包含列表
     * @return 最近播放界面实例
     */
    public static RecentPlayFragment getInstance(boolean isFullPage) {
        RecentPlayFragment fragment = new RecentPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View attachSwipe(View self) {
        // Missing arguments count as false, so the list-only variant is the default.
        isFullPage = getArguments() != null && getArguments().getBoolean("isFullPage");
        //不包含标题栏不包含下拉刷新
        return isFullPage ? super.attachSwipe(self) : self;
    }

    @Override
    protected void initTitleView() {
        if (isFullPage) {
            super.initTitleView();
        } else {
            ((FragmentRecentPlayBinding) bindingView).titleView.setVisibility(View.GONE);
        }
    }

}
