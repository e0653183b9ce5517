/*
 * Shows a RadioHomeFragment inside the shared fragment-container layout, under a fixed
 * station-list title. initData adds the fragment once, and initListener registers nothing.
 */
package com.dradetix.android.ui.activity.channel;

import androidx.fragment.app.FragmentTransaction;

import com.dradetix.android.ui.channel.RadioHomeFragment;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.netradio.tingduoduo.R;

/**
 * @desc 电台列表页面
 *
 */
public class ChannelClassifyActivity extends BaseTitleBarActivity
{

	@Override
	protected void initListener()
	{

	}

	@Override
	protected void initData()
	{
		FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
		// The fragment goes into R.id.fl_fragment_container, so that id must exist in the layout
		// that getLayoutId returns.
		fragmentManager.add(R.id.fl_fragment_container, new RadioHomeFragment());
		fragmentManager.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	public String getTitleText() {
		return "电台列表";
	}
}
