/*
 * Screen that only shows the activity_sim_card layout under the title 流量卡; initData loads nothing.
 */
package com.dradetix.android.ui.activity.sim;

import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.netradio.tingduoduo.R;

/**
 * 流量卡: the drawer's SIM card page.
 */
public class SimCardActivity extends BaseTitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sim_card;
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getTitleText() {
        return "流量卡";
    }
}
