/*
 * Collects the Wi-Fi name and password for device network setup and walks the user through the
 * checks that must pass before setup starts. Once location permission is granted, initData fills
 * in the current SSID and the band label. A connect click validates the input and then asks the
 * system to turn on Bluetooth (request 101). onActivityResult then checks GPS and sends the user
 * to location settings (request 100), repeating that check each time the user returns. When GPS is
 * on, it starts DeviceNetConfigActivity with the name and password currently in the fields.
 */
package com.dradetix.android.ui.activity.device;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradetix.android.common.WifiInfoUtil;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.widget.ListMenu;
import com.dradetix.baseproject.base.activity.BaseActivity;
import com.dradetix.baseproject.utils.ToastUtils;
import com.netradio.tingduoduo.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;

/**
 * @desc : 设备配网
 */

public class WifiActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.bt_connect)
    Button mBtConnect;
    @BindView(R.id.tv_freq)
    TextView mTvFreq;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi;
    }

    @Override
    public String getTitleText() {
        return "网络配置";
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        //地址权限
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListObserver<Boolean>(this) {
                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            boolean is24G = WifiInfoUtil.is24GHz(WifiActivity.this);
                            // These labels must match the strings offered by the band menu and
                            // compared in onClick, because the band is kept only as label text.
                            mTvFreq.setText(is24G ? "2.4G单频" : "5G混频");

                            String wifiName = WifiInfoUtil.getSsid(WifiActivity.this);
                            mEtName.setText(wifiName);
                        } else {
                            ToastUtils.showDefaultToast("获取WIFI信息需打开位置权限");
                        }
                    }
                });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The GPS settings screen (100) continues on any result; the Bluetooth enable request
        // (101) continues only on an OK result.
        if (resultCode == Activity.RESULT_OK || requestCode == 100) {
            if (requestCode == 100 || requestCode == 101) {
                if (WifiInfoUtil.isGpsEnabled(this)) {
                    startNetConfig();
                } else {
                    showGpsDialog();
                }
            }
        }
    }

    @OnClick({R.id.bt_connect, R.id.tv_freq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_connect:
                String wifiName = mEtName.getText().toString();
                String wifiPwd = mEtPwd.getText().toString();
                if (TextUtils.isEmpty(wifiName)) {
                    ToastUtils.showDefaultToast("请输入WiFi名称");
                    return;
                }

                boolean is24G = WifiInfoUtil.is24GHz(this);
                // Blocks only when the phone is not on a 2.4 GHz network and the user kept the
                // 2.4G single-band mode. Choosing the 5G mixed mode skips this check.
                if (!is24G && "2.4G单频".equals(mTvFreq.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.FixedAlertDialog);
                    builder.setTitle("提示");
                    builder.setMessage("请连接到路由器的2.4g网络或者点击上方选择框选择5G混频模式");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.create().show();
                    return;
                }

                // An empty password is allowed once the user confirms the network is open.
                // Choosing to enter a password only closes the dialog and stops the flow.
                if (TextUtils.isEmpty(wifiPwd)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("请确定该WiFi为开放状态，不需要密码！");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        requestEnableBluetooth();
                    });
                    builder.setNegativeButton("输入密码", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.create().show();
                } else {
                    requestEnableBluetooth();
                }
                break;

            case R.id.tv_freq:
                ListMenu<String> listMenu = new ListMenu<>(this);
                // Picking an item only replaces the label text, which is what the connect check
                // reads back.
                listMenu.setupData(Arrays.asList("2.4G单频", "5G混频"), (position, item) -> mTvFreq.setText(item));
                listMenu.show(mTvFreq);
                break;
        }
    }

    private void requestEnableBluetooth() {
        //打开蓝牙
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result arrives in onActivityResult under code 101.
        startActivityForResult(intent, 101);
    }

    private void startNetConfig() {
        // Reads both fields at this point, after the Bluetooth and GPS steps, and passes them to
        // the setup screen.
        DeviceNetConfigActivity.start(WifiActivity.this, mEtName.getText().toString(), mEtPwd.getText().toString());
    }

    private void showGpsDialog() {
        // The dialog has only a confirm button, which starts request 100; that request's result
        // brings control back to onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.FixedAlertDialog);
        builder.setTitle("提示");
        builder.setMessage("为确保配网的稳定性，请先打开GPS");
        builder.setPositiveButton("去打开", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // 转到手机设置界面，用户设置GPS
            startActivityForResult(intent, 100); // 设置完成后返回到原来的界面
        });
        builder.create().show();
    }
}
