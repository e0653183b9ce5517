/*
 * Lists channels either for a region or for a channel type, depending on which launcher built the
 * Intent. Each static start method writes string extras plus one boolean flag, "location" or
 * "type". initData and getTitleText read those extras back through the private getters to pick the
 * fragment and the title. The Intent is the only state shared between the launchers and the
 * screen.
 */
package com.dradetix.android.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.dradetix.android.ui.channel.BaseChannelListFragment;
import com.dradetix.android.ui.channel.ProvinceChannelFragment;
import com.dradetix.android.ui.channel.TypeChannelFragment;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.netradio.tingduoduo.R;

/**
 * @desc 频道列表页面
 *
 */
public class ChannelListActivity extends BaseTitleBarActivity
{

	private String getAdCode() {
		return getIntent().getStringExtra("adCode");
	}

	private String getProvince() {
		return getIntent().getStringExtra("province");
	}

	private String getTypeId() {
		return getIntent().getStringExtra("typeId");
	}

	private String getTypeName() {
		return getIntent().getStringExtra("typeName");
	}

	/**
	 * "000000" is the marker for the nationwide list. getTitleText turns it back into "国家台", so
	 * the province string and that check must stay equal.
	 */
	public static void startNationwide(Activity context) {
		Intent intent = new Intent(context, ChannelListActivity.class);
		intent.putExtra("province", "000000");
		intent.putExtra("adCode", "");
		intent.putExtra("location", true);
		context.startActivity(intent);
	}

	public static void startByLocation(Activity context, String province, String adCode) {
		Intent intent = new Intent(context, ChannelListActivity.class);
		intent.putExtra("province", province);
		intent.putExtra("adCode", adCode);
		intent.putExtra("location", true);
		context.startActivity(intent);
	}

	/**
	 * Sets only the "type" flag. An Intent that carried both flags would still be handled as a
	 * location list, because initData and getTitleText test isLocation first.
	 */
	public static void startByType(Activity context, String typeId, String typeName) {
		Intent intent = new Intent(context, ChannelListActivity.class);
		intent.putExtra("typeId", typeId);
		intent.putExtra("typeName", typeName);
		intent.putExtra("type", true);
		context.startActivity(intent);
	}

	private boolean isLocation() {
		return getIntent().getBooleanExtra("location", false);
	}

	private boolean isType() {
		return getIntent().getBooleanExtra("type", false);
	}

	@Override
	protected void initListener()
	{

	}

	@Override
	protected void initData()
	{
		BaseChannelListFragment fragment = null;
		// Location is checked before type. For example, startByLocation(ctx, "广东", "440000") leads
		// to ProvinceChannelFragment.newInstance("广东", "440000").
		if (this.isLocation()) {
			fragment = ProvinceChannelFragment.newInstance(getProvince(), getAdCode());
		} else if (this.isType()) {
			fragment = TypeChannelFragment.newInstance(getTypeId());
		}
		// With neither flag set, no fragment is added, so the container stays empty while the
		// title falls back to "频道列表".
		if (fragment != null) {
			FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
			fragmentManager.add(R.id.fl_fragment_container, fragment);
			fragmentManager.commit();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	public String getTitleText() {
		String title;
		if (this.isLocation()) {
			title = getProvince();
			// Uses "000000".equals(title) rather than title.equals(...), so a missing province
			// extra gives a null title instead of an exception.
			if ("000000".equals(title)) {
				title = "国家台";
			}
		} else if (this.isType()) {
			title = getTypeName();
		} else {
			title = "频道列表";
		}
		return title;
	}
}
