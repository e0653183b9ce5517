/*
 * Shows one channel full-screen under a title bar: newInstance packs a channel id and a title into
 * the arguments, and onActivityCreated reads them back, sets the title and embeds a single
 * ChannelFragment built for that id.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentJumpChannelBinding;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JumpChannelFragment extends BaseBindingFragment<JaltalorFragmentJumpChannelBinding> {

    public JumpChannelFragment() {
    }

    /**
     * Arguments are the only route for the id and title, and onActivityCreated reads them without
     * a null check, so instances must come from this factory.
     */
    public static JumpChannelFragment newInstance(String channelId, String title) {
        JumpChannelFragment fragment = new JumpChannelFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putString("channelTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both config colors are set to 0 before the config is applied, and setActivity hands the
     * hosting activity to the title view.
     */
    private void setTitle(String title) {
        CommonTitleView.TitleConfig config = CommonTitleView.createConfig(title);
        config.backgroundColor = 0;
        config.textColor = 0;
        bindingView.titleView.setTitleConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String channelId = getArguments().getString("channelId");
        String title = getArguments().getString("channelTitle");
        setTitle(title);
        // The child gets a fresh ChannelBean holding only the id and type 1. replace removes
        // whatever already sits in layout_fragment_content, and commitAllowingStateLoss lets the
        // commit proceed even after state has been saved.
        ChannelBean channelBean = new ChannelBean();
        channelBean.setChannelId(channelId);
        channelBean.setType(1);
        ChannelFragment fragment = ChannelFragment.newInstance(channelBean, null, true, true, 0);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_jump_channel;
    }
}
