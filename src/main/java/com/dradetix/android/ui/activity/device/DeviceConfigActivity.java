/*
 * Device management screen with two entries. The net entry opens WifiActivity and the bind entry
 * opens ScanDeviceActivity, both through ActivityUtils.startActivity. The clicks arrive via
 * DeviceConfigActivity_ViewBinding.
 */
package com.dradetix.android.ui.activity.device;

import android.view.View;

import butterknife.OnClick;

import com.dradetix.baseproject.base.activity.TitleBarActivity;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.netradio.tingduoduo.R;

/**
 * <p>Title: DeviceConfigActivity</p>
 * <p>Description: 设备配置页</p>
 */
public class DeviceConfigActivity extends TitleBarActivity {

    @Override
    public String getBarTitle() {
        return "设备管理";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_config;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Maps the clicked view to the next screen. Any other id returns before the start call, so cls
     * is never null when it is passed on.
     */
    @OnClick({R.id.tv_bind, R.id.tv_net})
    public void onClick(View view) {
        Class cls = null;
        switch (view.getId()) {
            case R.id.tv_net:
                // 配网
                cls = WifiActivity.class;
                break;
            case R.id.tv_bind:
                // 绑定
                cls = ScanDeviceActivity.class;
                break;
            default:
                return;
        }
        ActivityUtils.startActivity(cls);
    }
}
