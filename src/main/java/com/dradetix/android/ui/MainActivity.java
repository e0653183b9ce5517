/*
 * Runs the home screen. It hosts the radio category fragment, a title bar with drawer, player and
 * search buttons, and a side drawer menu that routes to device, SIM, account and info screens. It
 * registers itself as the BLE connector's message listener and shows each status message in
 * tvState. It leads the user through location permission, then Bluetooth permission, then the
 * system enable-Bluetooth prompt; accepting that prompt starts a device connection.
 * onActivityResult handles both that prompt and scan results, and a scan result opens the
 * bind-device screen. The drawer's login item title is read again on init, after the user info
 * fetch, and on every resume.
 */
package com.dradetix.android.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.common.ScanHelper;
import com.dradetix.android.common.StatusBarHelper;
import com.dradetix.android.bluetooth.BleDeviceConnector;
import com.dradetix.android.bluetooth.LocationHelper;
import com.dradetix.android.repository.UserRepository;
import com.dradetix.android.entity.UserInfoBean;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.android.ui.activity.device.BindDeviceActivity;
import com.dradetix.android.ui.activity.device.DeviceActivity;
import com.dradetix.android.ui.activity.device.ScanDeviceActivity;
import com.dradetix.android.ui.activity.device.ShareDeviceActivity;
import com.dradetix.android.ui.activity.sim.SimCardActivity;
import com.dradetix.android.ui.channel.list.RadioCategoryFragment;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.base.activity.BaseSchemeActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.utils.ToastUtils;
import com.dradetix.baseproject.widget.TitleBar;
import com.dradetix.baseproject.widget.dialog.EditTextDialog;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.google.android.material.navigation.NavigationView;
import com.netradio.tingduoduo.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MainActivity extends BaseSchemeActivity implements NavigationView.OnNavigationItemSelectedListener, BleDeviceConnector.BleMessageListener {
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_state)
    TextView tvState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        StatusBarHelper.setStatusBarDark(this, false);
        // The user info request is sent only when BluetoothUtils reports a login, and the bean is
        // not used here; success only re-reads the drawer's login title.
        if (BluetoothUtils.isLoggedIn())
            ApiClient.create(UserRepository.class).fetchUserInfo().subscribe(new ListObserver<UserInfoBean>(this) {
                @Override
                protected void onSuccess(UserInfoBean bean) {
                    refreshLoginMenuTitle();
                }
            });

        // This is paired with clearMessageListener in onDestroy; without that call the connector
        // singleton would keep calling onMessage on a destroyed activity.
        BleDeviceConnector.getInstance().setMessageListener(this);
        // This starts the permission chain: location, then Bluetooth permission, then the enable
        // prompt.
        checkLocationPermission();
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Normal);

        // The fragment fills the ll_home container and is committed right away while the view is
        // set up.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        RadioCategoryFragment fragment = new RadioCategoryFragment();
        fragmentTransaction.add(R.id.ll_home, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {
        mTitleBar.setLeftDrawable(R.mipmap.ic_more);
        mTitleBar.setLeftClick(v -> openDrawer());

        // The player opens only when the audio player's playlist is non-null and has at least one
        // item; a null or empty playlist shows a toast instead.
        mTitleBar.setRightImageAndClick(com.jaltalor.platform.R.mipmap.jaltalor_common_player_enterance_w_2, null, v -> {
            List<Playable> playlist = JaltalorAudioPlayer.getInstance(ActivityTracker.getInstance().getContext()).getPlaylist();
            if (playlist != null && playlist.size() > 0)
                JaltalorPlatform.startMusicPlayerActivity(MainActivity.this);
            else
                ToastUtils.showToast("没有正在播放的音乐");
        });
        mTitleBar.setRightSecImageAndClick(com.jaltalor.platform.R.mipmap.jaltalor_common_ic_search, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaltalorPlatform.startSearchActivity(MainActivity.this);
            }
        });

        // The activity handles drawer clicks itself through onNavigationItemSelected.
        mNavigationView.setNavigationItemSelectedListener(this);
        // Passing null turns off the default tint, so menu icons keep their own colours.
        mNavigationView.setItemIconTintList(null);
        ToastUtils.setupNavigationView(mNavigationView);
        refreshLoginMenuTitle();
        // Tapping the status text runs the permission check again, so the user can restart the
        // chain after declining Bluetooth.
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();
            }
        });

        // The test button passes whatever text is typed straight to handleReceivedCommand, so
        // command handling can be tried without a message from a device.
        findViewById(R.id.tv_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextDialog editTextDialog = new EditTextDialog(MainActivity.this, true);
                editTextDialog.setOnInputOkListener(new EditTextDialog.OnInputOkListener() {
                    @Override
                    public void onInputOk(String inputContent) {
                        BleDeviceConnector.getInstance().handleReceivedCommand(inputContent);
                    }
                });
                editTextDialog.showDialog();

            }
        });
    }

    /**
     * The title is chosen from the current login state each time; the nav_login_status item must
     * exist in the drawer menu for findItem to return it.
     */
    private void refreshLoginMenuTitle() {
        mNavigationView.getMenu()
                .findItem(R.id.nav_login_status)
                .setTitle(BluetoothUtils.isLoggedIn() ? "退出登录" : "登录");
    }

    /**
     * Both coarse and fine location must be granted to go on. If only coarse is granted, isGranted
     * is false and the dialog appears. The dialog cannot be cancelled, and its one button requests
     * both permissions and then calls this method again, so a denial shows the dialog again until
     * both are granted.
     */
    public void checkLocationPermission() {
        boolean isGranted = rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (isGranted) {
            LocationHelper.getInstance().requestLocation();
            requestBluetoothEnable();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.FixedAlertDialog);
            dialog.setTitle("提示");
            dialog.setMessage("蓝牙扫描设备需要定位权限，请允许APP获得定位权限。");
            dialog.setCancelable(false);
            dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ListObserver<Boolean>(MainActivity.this) {
                                @Override
                                protected void onSuccess(Boolean res) {
                                    checkLocationPermission();
                                }
                            });
                }
            });
            dialog.create().show();
        }

    }

    /**
     * The result value is not checked, so the system enable-Bluetooth prompt is launched after the
     * permission request whatever the user chose; its answer arrives in onActivityResult under
     * REQUEST_ENABLE_BLUETOOTH.
     */
    private void requestBluetoothEnable() {
        rxPermissions.request(Manifest.permission.BLUETOOTH)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListObserver<Boolean>(this) {
                    @Override
                    protected void onSuccess(Boolean res) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
                    }
                });
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * The bound state is read once per click. Scan and share-bind are refused when a device is
     * already bound, and control and share are refused when none is. A chosen activity class is
     * started once after the switch. Returning false leaves the item unchecked, and the drawer is
     * not closed here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean isBound = BluetoothUtils.isDeviceBound();
        Class activityClass = null;
        switch (item.getItemId()) {
            // Example: an unbound user taps scan, so activityClass becomes ScanDeviceActivity and
            // it is started below; a bound user gets only the toast.
            case R.id.nav_menu_bind_device_scan:
                if (isBound)
                    ToastUtils.showToast("你已经绑定过了~请先解绑!");
                else
                    activityClass = ScanDeviceActivity.class;
                break;
            case R.id.nav_menu_bind_device_share:
                if (isBound)
                    ToastUtils.showToast("你已经绑定过了~请先解绑!");
                else
                    ScanHelper.startShareDevice(this, null);
                break;
            case R.id.nav_menu_control_device:
                if (!isBound)
                    ToastUtils.showToast("请先绑定设备");
                else
                    activityClass = DeviceActivity.class;
                break;
            case R.id.nav_menu_share_device:
                if (!isBound)
                    ToastUtils.showToast("请先绑定设备");
                else
                    activityClass = ShareDeviceActivity.class;
                break;
            case R.id.nav_menu_sim:
                activityClass = SimCardActivity.class;
                break;
            case R.id.nav_menu_collect:
                ToastUtils.showToast("暂未开放");
                break;
            case R.id.nav_menu_media:
                BluetoothUtils.openMedia();
                break;
            // This method does not refresh the title after toggling; that happens in onResume or
            // after the user info fetch.
            case R.id.nav_login_status:
                BluetoothUtils.toggleLogin();
                break;
            case R.id.nav_menu_about:
                activityClass = AboutActivity.class;
                break;
            case R.id.nav_menu_agreement:
                WebActivity.startWebActivity(this, WebActivity.ACTION_HELP);
                break;
            case R.id.nav_menu_policy:
                WebActivity.startWebActivity(this, WebActivity.ACTION_POLICY);
                break;
        }
        // Entries that show a toast or start their own screen leave activityClass null, so nothing
        // more is launched.
        if (null != activityClass)
            ActivityUtils.startActivity(activityClass);
        return false;
    }

    /**
     * The connector's status text replaces whatever tvState showed before.
     */
    @Override
    public void onMessage(String msg) {
        tvState.setText(msg);
    }

    /**
     * This code separates the Bluetooth enable prompt from every other result, which falls through
     * to ScanHelper.parseScanResult.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1001;

    /**
     * Accepting the Bluetooth prompt starts the device connection at once. Refusing it shows a
     * dialog that cannot be cancelled. Its positive button asks again, which can repeat for as
     * long as the user keeps refusing; its negative button only dismisses the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果是蓝牙开启请求
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                BleDeviceConnector.getInstance().connectDevice();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.FixedAlertDialog);
                dialog.setTitle("提示");
                dialog.setMessage("播放曲目需要连接设备，请先打开蓝牙");
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestBluetoothEnable();
                    }
                });
                dialog.setNegativeButton("本次不再提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
            }
            // Returning here keeps the Bluetooth result from being parsed as a scan result.
            return;
        }

        // TextUtils.isEmpty covers both null and empty, so only a non-empty scan string opens the
        // bind screen.
        String scanResult = ScanHelper.parseScanResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(scanResult)) BindDeviceActivity.start(this, scanResult);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is shut.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener before super.onDestroy stops the connector from calling back into
        // this screen after it is destroyed.
        BleDeviceConnector.getInstance().clearMessageListener();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This only calls super; a new intent changes nothing on this screen.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the title on resume keeps the login entry correct after returning from
        // screens that may change the login state.
        refreshLoginMenuTitle();
    }
}
