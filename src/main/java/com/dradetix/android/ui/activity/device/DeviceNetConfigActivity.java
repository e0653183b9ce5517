/*
 * Provisioning screen for the SSID and password passed through start(). initData starts a 30-tick,
 * one-per-second timer that drives the progress circle, listens for UDP messages, and runs
 * NetConfigTask and WifiProvisioner with the same credentials. Either a provisioner status
 * beginning "获取设备id成功:" or any UDP message stops the timer, sets progress to 100 and asks whether
 * to bind the device. If the timer reaches its last tick first, a timeout dialog closes the
 * screen. onDestroy cancels the task, drops the listener and releases the provisioner.
 */
package com.dradetix.android.ui.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.dradetix.android.common.UdpReceiver;
import com.dradetix.android.common.netconfig.NetConfigListener;
import com.dradetix.android.common.netconfig.NetConfigParams;
import com.dradetix.android.common.netconfig.NetConfigTask;
import com.dradetix.android.ble.WifiProvisioner;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.widget.CircleProgressView;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.base.activity.TitleBarActivity;
import com.netradio.tingduoduo.R;

import com.jaltalor.platform.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * <p>Title: DeviceNetConfigActivity</p>
 * <p>Description: 设备配网页</p>
 */
public class DeviceNetConfigActivity extends TitleBarActivity {

    @BindView(R.id.progress)
    CircleProgressView mProgressView;
    @BindView(R.id.tv_log)
    TextView mTvLog;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;

    /**
     * Captured in doOnSubscribe so showBindDialog can stop the countdown.
     */
    private Disposable timerDisposable = null;

    private NetConfigTask configTask;

    /**
     * Receives NetConfigTask's outcome and shows it in the log text view. It is set to null in
     * onDestroy.
     */
    private NetConfigListener configListener = new NetConfigListener() {
        @Override
        public void onSuccess() {
            setStatusText("配网成功！");
        }

        @Override
        public void onFailure() {
            setStatusText("配网失败！");
        }
    };

    @Override
    public String getBarTitle() {
        return "设备配网";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_device;
    }

    /**
     * intervalRange(1, 30, 0, 1, SECONDS) emits 1 through 30, the first immediately and then one
     * per second. The results are observed on the main thread so they can update views.
     */
    @Override
    protected void initData() {
        // 开启配网计数任务
        Observable.intervalRange(1, 30, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    this.timerDisposable = disposable;
                })
                .subscribe(new ListObserver<Long>(this) {
                    @Override
                    protected void onSuccess(Long data) {
                        // Truncates to an int: tick 2 gives 6.6 and shows 6, and tick 15 gives
                        // 49.5 and shows 49. Only showBindDialog sets 100.
                        int progress = (int) (data * 3.3);
                        updateProgress(progress);

                        // Tick 30 is the last emission, about 29 seconds after subscribing. It is
                        // never reached if showBindDialog disposed the timer first.
                        if (data == 30) {
                            // 超时
                            showTimeoutDialog();
                        }
                    }
                });

        // 监听udp
        listenUdp();

        // 启动配网任务
        startConfigTask();
        // The two provisioning mechanisms run side by side, and both read the same intent extras.
        startNetConfig();

    }

    @Override
    protected void initView() {

    }

    /**
     * Keeps the task so onDestroy can cancel it.
     */
    private void startConfigTask() {
        configTask = new NetConfigTask(
                new NetConfigParams(getSsid(), getPassword()), configListener);
        configTask.execute();
    }

    /**
     * 启动配网并监听状态
     */
    private void startNetConfig() {
        WifiProvisioner.getInstance().start(getSsid(), getPassword(), new WifiProvisioner.StatusListener() {
            @Override
            public void onStatus(String text) {
                setLogText(text);

                // For "获取设备id成功:abc", the text after the first ':' is "abc", and that is passed on
                // as the device info.
                if (text.startsWith("获取设备id成功:")) {
                    String deviceInfo = text.substring(text.indexOf(":") + 1);
                    showBindDialog(deviceInfo);
                }
            }
        });
    }

    /**
     * 显示配网超时提示框
     */
    private void showTimeoutDialog() {
        // Its only button closes this screen.
        AlertDialog.Builder builder = new AlertDialog
                .Builder(this, R.style.FixedAlertDialog);
        builder.setTitle("提示");
        builder.setMessage("网络配置超时。");
        builder.setPositiveButton("确定", (dialog, which) -> {
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出绑定设备询问提示框
     *
     * @param deviceInfo 设备信息
     */
    private void showBindDialog(String deviceInfo) {
        // Stops the timer so the timeout dialog cannot follow a success.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        updateProgress(100);

        AlertDialog.Builder builder = new AlertDialog
                .Builder(this, R.style.FixedAlertDialog);
        builder.setTitle("提示");
        builder.setMessage("网络配置成功，是否需要绑定设备？");
        builder.setPositiveButton("绑定", (dialog, which) -> {
            // 绑定设备
            BindDeviceActivity.start(this, deviceInfo);
            // Closes WifiActivity through ActivityTracker as well as this screen, whether the user
            // binds or cancels.
            ActivityTracker.getInstance().finishActivity(WifiActivity.class);
            finish();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            ActivityTracker.getInstance().finishActivity(WifiActivity.class);
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 获取wifi-密码
     */
    private String getPassword() {
        return getIntent().getStringExtra("password");
    }

    /**
     * 获取wifi-ssid
     */
    private String getSsid() {
        return getIntent().getStringExtra("ssid");
    }

    private void setLogText(String text) {
        // Returns when the bound view is absent, so late callbacks do not fail.
        if (mTvLog == null) {
            return;
        }
        mTvLog.setText(text);
    }

    private void setStatusText(String text) {
        if (mTvLog == null) {
            return;
        }
        mTvLog.setText(text);
    }

    /**
     * 监听设备udp
     */
    private void listenUdp() {
        // Every UDP string received is treated as device info and opens the bind prompt.
        UdpReceiver.getInstance().listen()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListObserver<String>(this) {
                    @Override
                    protected void onSuccess(String data) {
                        Logger.info("*******监听设备udp:%s", data);
                        // 弹出绑定设备询问提示框
                        showBindDialog(data);
                    }
                });
    }

    private void updateProgress(int progress) {
        mProgressView.setProgress(progress, 100L);
        // Shows the value with a percent sign, for example "42 %".
        mTvProgress.setText(String.format(Locale.getDefault(), "%d %s", progress, "%"));
    }

    /**
     * Puts the credentials into the "ssid" and "password" extras that getSsid and getPassword read
     * back.
     */
    public static void start(Activity activity, String ssid, String password) {
        Intent starter = new Intent(activity, DeviceNetConfigActivity.class);
        starter.putExtra("ssid", ssid);
        starter.putExtra("password", password);
        activity.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        // Cancels the running task with interruption, then releases the provisioner before the
        // base class teardown.
        if (configTask != null) {
            configTask.cancel(true);
        }
        configListener = null;
        WifiProvisioner.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 100 returning RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setLogText("蓝牙配置成功");
            setLogText("请稍后...");
        }
    }
}
