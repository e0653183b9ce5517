/*
 * Shows a screen with a version label and a fixed title. The label is filled in initData with a
 * hard-coded string rather than being read from the app package.
 */
package com.dradetix.android.ui.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.netradio.tingduoduo.R;

public class AboutActivity extends BaseTitleBarActivity {

    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mTvVersion.setText("v 1.1.6");
    }

    @Override
    public String getTitleText() {
        return "关于";
    }

}
