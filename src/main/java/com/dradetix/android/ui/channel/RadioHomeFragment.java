/*
 * Radio home screen: a title bar with a drawer button and a device button, a home header above the
 * user's channel list, and a location listener that refreshes the header. Refresh loads fetch the
 * user's channel list together with the channel types and feed the types to the header; paging
 * loads fetch only the next page of channels. The listener is registered in initData and removed
 * in onDestroy, and the device button's label is recomputed each time the fragment resumes.
 */
package com.dradetix.android.ui.channel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.bluetooth.LocationHelper;
import com.dradetix.android.callback.LocationListener;
import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.ChannelTypeListBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.android.ui.MainActivity;
import com.dradetix.android.ui.activity.device.BindDeviceActivity;
import com.dradetix.android.ui.activity.device.DeviceConfigActivity;
import com.dradetix.android.ui.activity.login.LoginActivity;
import com.dradetix.android.ui.widget.HomeHeaderView;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.netradio.tingduoduo.R;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.List;

public class RadioHomeFragment extends BaseChannelListFragment {

    protected HomeHeaderView headerView;

    /**
     * Called by LocationHelper when the location changes; it updates the header's location display
     * and calls dismissLoadPage on the list helper.
     */
    private LocationListener refreshListener = new LocationListener() {
        @Override
        public void onLocationChanged(String province, String city, String area, String areaCode) {
            headerView.refreshLocation();
            listHelper.dismissLoadPage();
        }
    };

    private void updateChannelTypes(List<ChannelTypeListBean> list) {
        headerView.post(() -> headerView.setupChannelTypeList(list));
    }

    private void updateBindButton() {
        // The label follows the stored bound device id, and TextUtils.isEmpty treats both null and
        // empty as no device bound.
        titleBar.setRightText(TextUtils.isEmpty(BluetoothUtils.getBoundDeviceId()) ?
                "绑定设备" : "解绑设备");
    }
    @Override
    protected void initData() {
        super.initData();

        LocationHelper.getInstance().addListener(refreshListener);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        headerView = new HomeHeaderView(activity);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        listHelper.bindRootView(headerView);
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * The left title-bar button opens the drawer, so this fragment must be hosted by MainActivity
     * or the cast fails.
     */
    @Override
    public void onBackClick() {
        ((MainActivity) activity).openDrawer();
    }

    @Override
    public int getLeftImageRes() {
        return R.mipmap.ic_more;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // Users who are not logged in go to login first; otherwise no bound device leads to
        // DeviceConfigActivity and a bound one leads to BindDeviceActivity.
        if (!BluetoothUtils.isLoggedIn()) {
            ActivityUtils.start(LoginActivity.class);
            return;
        }
        ActivityUtils.start(TextUtils.isEmpty(BluetoothUtils.getBoundDeviceId()) ?
                DeviceConfigActivity.class :
                BindDeviceActivity.class);
    }

    @Override
    protected Observable<List<ChannelListBean>> loadData(boolean isRefresh) {
        Observable<List<ChannelListBean>> result = ApiClient.create(ChannelRepository.class).
                getUserChannelList(null, listHelper.getPage(), listHelper.getPageSize());
        if (isRefresh) {
            // zip waits for both requests and passes the channel list through unchanged, using the
            // types only to update the header; if either request fails, the combined load fails.
            result = Observable.zip(result, ApiClient.create(ChannelRepository.class).getChannelTypes(), new BiFunction<List<ChannelListBean>, List<ChannelTypeListBean>, List<ChannelListBean>>() {
                @Override
                public List<ChannelListBean> apply(List<ChannelListBean> list, List<ChannelTypeListBean> channelTypes) throws Exception {
                    updateChannelTypes(channelTypes);
                    return list;
                }
            });
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so LocationHelper stops calling into this fragment's
        // header.
        LocationHelper.getInstance().removeListener(refreshListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so the label matches the bound state after returning from the
        // device screens this fragment starts.
        updateBindButton();
    }

    @Override
    public String getTitleText() {
        return "听广播";
    }

    @Override
    public String getRightText() {
        // This is only the starting label; updateBindButton replaces it on each resume.
        return "绑定设备";
    }
}
