/*
 * Subscribed-albums screen that shows either as a full page with title bar and pull-to-refresh or
 * as a bare list, chosen by a boolean that getInstance stores in the fragment arguments.
 * attachSwipe copies the flag into a field and initTitleView reads it, so initTitleView depends on
 * attachSwipe having run first. Opening an album goes through JumpProxyActivity with a JumpParams
 * carrying the album id rather than through a fragment transaction.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.databinding.FragmentSubscribedBinding;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album.PlaylistFragment;

/**
 * 已订阅界面
 */
public final class SubscribedFragment extends PlaylistFragment {

    /**
     * Stays false until attachSwipe reads it from the arguments.
     */
    private boolean isFullPage;

    /**
     * 获取一个已订阅专辑页面
     *
     * @param isFullPage true 包含标题栏的完整页面,false 只包含列表
     * @return 已订阅界面实例
     */
    public static SubscribedFragment getInstance(boolean isFullPage) {
        SubscribedFragment fragment = new SubscribedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View attachSwipe(View self) {
        // Missing arguments count as false, giving the list-only variant with no refresh wrapper.
        isFullPage = getArguments() != null && getArguments().getBoolean("isFullPage");
        //不包含标题栏不包含下拉刷新
        return isFullPage ? super.attachSwipe(self) : self;
    }

    @Override
    protected void initTitleView() {
        if (isFullPage) {
            super.initTitleView();
        } else {
            ((FragmentSubscribedBinding) bindingView).titleView.setVisibility(View.GONE);
        }
    }

    /**
     * getActivity() is dereferenced directly, so this must only run while the fragment is
     * attached.
     */
    void jumpProxyActivity(JumpParams params) {
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy",params);
        getActivity().startActivity(intent);
    }

    @Override
    protected void startFragment(final AlbumDetail albumDetail) {
        // Same hand-off as the purchased list except that JumpParams is built with 1; recommendKey
        // holds the album id as text.
        JumpParams params = new JumpParams(1);
        params.recommendKey = String.valueOf(albumDetail.getId());
        jumpProxyActivity(params);
    }

}
