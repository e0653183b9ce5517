/*
 * One screen both binds a device with an optional region and unbinds the current device.
 * BluetoothUtils.isDeviceBound() is checked in initData, getTitleText and bindOrUnbind, and it
 * picks between two request paths. The region choice comes back from ChannelLocationActivity
 * through onActivityResult and is kept as the tag of mTvLocation. onClick reads the device id from
 * mTvDevice and sends it. On success the app returns to MainActivity.
 */
package com.dradetix.android.ui.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradetix.android.bluetooth.LocationHelper;
import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.entity.ChannelLocationBean;
import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.repository.UserRepository;
import com.dradetix.android.rx.ApiObserver;
import com.dradetix.android.ui.MainActivity;
import com.dradetix.android.ui.activity.channel.ChannelLocationActivity;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.utils.ToastUtils;
import com.netradio.tingduoduo.R;

/**
 * One screen for both binding and unbinding; the mode is decided by BluetoothUtils.isDeviceBound() each
 * time it is checked.
 */
public class BindDeviceActivity extends BaseTitleBarActivity {

    @BindView(R.id.tv_device)
    TextView mTvDevice;
    @BindView(R.id.bt_action)
    Button mBtAction;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    /**
     * Can be replaced at runtime, because onNewIntent calls setIntent.
     */
    private String getDeviceIdExtra() {
        return getIntent().getStringExtra("device_id");
    }

    /**
     * When bound, this calls logout and deviceId is unused. Otherwise it calls bindDevice with the
     * area code from mTvLocation's tag, or null when no region was picked.
     */
    private void bindOrUnbind(String deviceId){
        (BluetoothUtils.isDeviceBound() ?
                ApiClient.create(UserRepository.class).logout() :
                ApiClient.create(UserRepository.class).bindDevice(deviceId, mTvLocation.getTag() == null ? null : ((ChannelLocationBean) mTvLocation.getTag()).getAreaCode()))
                .subscribe(new ApiObserver<BaseResponse>(this, this) {
            @Override
            protected void onSuccess(BaseResponse response) {
                ToastUtils.show(response.getMessage());
                // 返回主页
                ActivityUtils.finishAllExcept(MainActivity.class);
            }
        });
    }

    public static void start(Activity activity, String deviceId){
        Intent intent = new Intent(activity, BindDeviceActivity.class);
        intent.putExtra("device_id", deviceId);
        activity.startActivity(intent);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Binding needs a device id, so an unbound launch without "device_id" closes at once. An
        // already-bound device skips this check.
        if(!BluetoothUtils.isDeviceBound() && TextUtils.isEmpty(getDeviceIdExtra())) {
            ToastUtils.show("请先获取设备编号");
            finish();
            return;
        }
        // 如果是绑定状态，则是解绑模式
        if(BluetoothUtils.isDeviceBound()) {
            // INVISIBLE keeps the location row's space in the layout, so the screen does not shift
            // between modes.
            this.mTvLocation.setVisibility(View.INVISIBLE);
            this.mTvDevice.setText(BluetoothUtils.getBoundDeviceId());
        } else {
            this.mTvLocation.setVisibility(View.VISIBLE);
            // This only sets display text from LocationHelper. The tag stays null until a region
            // is picked, so bindDevice then sends a null area code.
            this.mTvLocation.setText(LocationHelper.getInstance().getCity());
            this.mTvDevice.setText(getIntent().getStringExtra("device_id"));
        }
        // The button label and the title both come from getTitleText, so they switch modes
        // together.
        this.mBtAction.setText(this.getTitleText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 matches the request code passed to ChannelLocationActivity.startForResult in
            // onClick.
            case 100:
                if(resultCode == RESULT_OK && data != null) {
                    ChannelLocationBean area = (ChannelLocationBean) data.getSerializableExtra("location");
                    // The tag holds the picked ChannelLocationBean that bindOrUnbind later reads
                    // its area code from.
                    this.mTvLocation.setTag(area);
                    this.mTvLocation.setText(area.getAreaName());
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.bt_action, R.id.tv_location})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_action:
                // Read from the view, so in unbind mode this is the bound device id that initData
                // shows.
                String deviceId = this.mTvDevice.getText().toString();
                if(TextUtils.isEmpty(deviceId)){
                    ToastUtils.show("请先获取设备编号");
                    return;
                }
                this.bindOrUnbind(deviceId);
                break;
            case R.id.tv_location:
                ChannelLocationActivity.startForResult(this, 100);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            // setIntent makes getDeviceIdExtra return the new extra, since getIntent would otherwise
            // keep the first launch's values.
            setIntent(intent);
            String deviceId = this.getDeviceIdExtra();
            this.mTvDevice.setText(deviceId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public String getTitleText() {
        // Evaluated on each call, so the title follows the current bound state rather than the
        // state at launch.
        return BluetoothUtils.isDeviceBound() ? "解绑设备" : "绑定设备";
    }
}
