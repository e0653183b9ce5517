/*
 * Lists regions as a pick-or-browse screen. In select mode, started through startForResult, a
 * tapped region is returned to the caller. Otherwise the tap opens ChannelListActivity for that
 * region. LocationListHelper loads and shows the rows, and it reads currentArea to choose which
 * level to fetch.
 */
package com.dradetix.android.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;

import com.dradetix.android.entity.ChannelLocationBean;
import com.dradetix.baseproject.base.activity.BaseListActivity;
import com.dradetix.baseproject.list.ListPageHelper;

public class ChannelLocationActivity extends BaseListActivity<ChannelLocationBean> {

    /**
     * Read by LocationListHelper.loadData. Null means the top level is requested with parent id
     * "-1". Otherwise that area's id is sent.
     */
    ChannelLocationBean currentArea = null;

    private boolean isSelectMode(){
        return getIntent().getBooleanExtra("select", false);
    }

    /**
     * ItemClickListener calls this with the tapped row's bean. In select mode the bean goes back
     * under the "location" extra with RESULT_OK, and the screen closes.
     */
    final void onLocationSelected(ChannelLocationBean area) {
        if (this.isSelectMode()) {
            Intent intent = new Intent();
            intent.putExtra("location", area);
            setResult(RESULT_OK, intent);
            ChannelLocationActivity.this.finish();
        } else {
            ChannelListActivity.startByLocation(ChannelLocationActivity.this, area.getAreaName(), area.getAreaCode());
        }
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChannelLocationActivity.class);
        intent.putExtra("select", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        super.initData();
        // Clears the right-hand title text at start. LocationSubscriber later sets it to "上一级"
        // only when the loaded list is below the top level.
        this.titleBar.setRightText("");
    }

    @Override
    public void resetState() {
        super.resetState();
        // currentArea must be cleared before autoRefresh, so the refresh reloads the top-level
        // regions instead of the previous level.
        currentArea = null;
        refreshLayout.autoRefresh();
    }

    @Override
    protected ListPageHelper<ChannelLocationBean> createListHelper() {
        return new LocationListHelper(this);
    }

    @Override
    public String getTitleText() {
        return "地区";
    }

    @Override
    public String getRightText() {
        return " ";
    }

}
