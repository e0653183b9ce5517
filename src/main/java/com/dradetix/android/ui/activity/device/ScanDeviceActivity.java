/*
 * Runs a device scan screen that starts several searches at once and leaves as soon as one of them
 * yields a device id. Either a scan-manager result or a provisioner status carrying the id goes to
 * goToBindDevice, which opens the bind screen and finishes this one. A 20-step timer drives the
 * circular progress and the percentage text, and on its last step it reports that no device was
 * found. onDestroy releases the provisioner and stops the scan so that neither keeps running after
 * the screen closes.
 */
package com.dradetix.android.ui.activity.device;

import android.widget.TextView;

import butterknife.BindView;

import com.dradetix.android.ble.WifiProvisioner;
import com.dradetix.android.common.DeviceConnectChecker;
import com.dradetix.android.common.DeviceScanManager;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.widget.CircleProgressView;
import com.dradetix.baseproject.base.activity.BaseActivity;
import com.dradetix.baseproject.utils.ToastUtils;
import com.netradio.tingduoduo.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * @desc: 扫描设备
 */

public class ScanDeviceActivity extends BaseActivity {

    @BindView(R.id.progress)
    CircleProgressView mProgressView;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_log)
    TextView mTvLog;

    private void onDeviceNotFound() {
        ToastUtils.showDefaultToast("未找到设备");
        finish();
    }

    @Override
    protected void initView() {

    }

    private void goToBindDevice(String deviceId) {
        BindDeviceActivity.start(ScanDeviceActivity.this, deviceId);
        finish();
    }

    @Override
    protected void initData() {
        DeviceScanManager.getInstance().scan().subscribe(new ListObserver<String>(this) {

            @Override
            protected void onSuccess(String bindToken) {
                goToBindDevice(bindToken);
            }
        });

        WifiProvisioner.getInstance().start(new WifiProvisioner.StatusListener() {
            @Override
            public void onStatus(String status) {
                mTvLog.setText(status);

                // The provisioner reports progress as free text, and only a status with this exact
                // prefix carries the id. If its wording changes, this branch no longer fires.
                if (status.startsWith("获取设备id成功:")) {
                    // the device id follows the colon
                    String bindToken = status.substring(status.indexOf(":") + 1);
                    goToBindDevice(bindToken);
                }
            }
        });

        DeviceConnectChecker.check(15).subscribe(new ListObserver<Boolean>(this) {
            @Override
            protected void onSuccess(Boolean aBoolean) {

            }
        });

        //模拟进度条
        Observable.intervalRange(1, 20, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListObserver<Long>(this) {
                    @Override
                    protected void onSuccess(Long aLong) {
                        // Each tick adds 5 percent (100 / 20f), so tick 1 gives 5, tick 7 gives 35
                        // and tick 20 gives 100.
                        int progress = (int) (aLong.intValue() * (100 / 20f));
                        // Prints, for example, "35 %". The percent sign is passed as an argument
                        // so it is not read as a format code.
                        mTvProgress.setText(String.format(Locale.getDefault(), "%d %s", progress, "%"));
                        mProgressView.setProgress(progress, 100);

                        //20秒后扫描连接超时
                        if (aLong == 20) {
                            onDeviceNotFound();
                        }
                    }

                });
    }

    @Override
    public String getTitleText() {
        return "扫描设备";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void onDestroy() {
        WifiProvisioner.getInstance().release();
        DeviceScanManager.getInstance().stopScan();
        super.onDestroy();
    }
}
