/*
 * Hosts a channel list fragment under a fixed title, reusing the shared single-container layout.
 */
package com.dradetix.android.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import com.dradetix.android.ui.channel.list.ChannelListFragment;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.netradio.tingduoduo.R;

public class RadioActivity extends BaseTitleBarActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Uses add rather than replace, so the container must be empty when this runs or the lists
        // would stack.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_container, new ChannelListFragment());
        transaction.commit();
    }

    @Override
    public String getTitleText() {
        return "电台";
    }
}
