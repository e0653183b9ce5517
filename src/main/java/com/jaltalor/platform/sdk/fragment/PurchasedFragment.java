/*
 * Purchased-albums list screen that shows either as a full page with title bar and pull-to-refresh
 * or as a bare list, chosen by a boolean that getInstance stores in the fragment arguments.
 * attachSwipe copies that flag into a field and initTitleView reads the field, so if the
 * superclass called initTitleView before attachSwipe it would see false and hide the title.
 * Tapping an album does not open a fragment in place; it starts JumpProxyActivity with a
 * JumpParams carrying the album id.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.databinding.FragmentAlbumListBinding;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album2.AlbumFragment;

/**
 * 已购界面
 * <p>
 * 可使用{@link #getInstance(boolean)}直接生成。
 */
public final class PurchasedFragment extends AlbumFragment {

    /**
     * Stays false until attachSwipe reads it from the arguments.
     */
    private boolean isFullPage;

    /**
     * 获取一个已购页面
     *
     * @param isFullPage true 包含标题栏的完整页面,false 只包含列表
     * @return 已购界面实例
     */
    public static PurchasedFragment getInstance(boolean isFullPage) {
        PurchasedFragment fragment = new PurchasedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View attachSwipe(View self) {
        // Missing arguments count as false, which gives the list-only variant.
        isFullPage = getArguments() != null && getArguments().getBoolean("isFullPage");
        //不包含标题栏不包含下拉刷新
        return isFullPage ? super.attachSwipe(self) : self;
    }

    @Override
    protected void initTitleView() {
        // In the list-only variant the title bar is only hidden with GONE, not removed, so it
        // takes no space.
        if (isFullPage) {
            super.initTitleView();
        } else {
            ((FragmentAlbumListBinding) bindingView).titleView.setVisibility(View.GONE);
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
        // The album id is passed as text in recommendKey, e.g. id 123 becomes "123"; the 16 given
        // to JumpParams is what the proxy activity receives alongside it.
        JumpParams params = new JumpParams(16);
        params.recommendKey = String.valueOf(albumDetail.getId());
        jumpProxyActivity(params);
    }

}
