/*
 * Shows a second-level channel screen. An int "type" extra picks both the fragment and the title.
 * Type 0 gives RecommendChannelFragment with "省市台", and any other value gives
 * HeaderChannelFragment with "分类台".
 */
package com.dradetix.android.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradetix.android.ui.channel.HeaderChannelFragment;
import com.dradetix.android.ui.channel.RecommendChannelFragment;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.netradio.tingduoduo.R;

/**
 * @desc 二级界面（省市/分类）
 *
 */
public class ChannelSecActivity extends BaseTitleBarActivity
{

	private int getType() {
		// Defaults to 0 when the extra is absent, so a plain launch shows the province/city
		// variant.
		return getIntent().getIntExtra("type", 0);
	}

	public static void start(Activity activity, int type) {
		Intent intent = new Intent(activity, ChannelSecActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void initListener()
	{
		
	}

	@Override
	protected void initData()
	{
		// Only 0 is special here. For example, start(activity, 5) behaves the same as
		// start(activity, 1).
		Fragment fragment = this.getType() == 0 ? new RecommendChannelFragment() : new HeaderChannelFragment();
		FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
		fragmentManager.add(R.id.fl_fragment_container, fragment);
		fragmentManager.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	public String getTitleText() {
		return this.getType() == 0 ? "省市台" : "分类台";
	}
}
