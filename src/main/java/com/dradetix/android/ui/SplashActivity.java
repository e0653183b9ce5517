/*
 * Gates app start on privacy consent, then chooses between a splash ad and the main screen.
 * initData checks a stored consent flag; without it, a dialog asks, and confirming sets up
 * Bluetooth and stores the flag before continuing. loadAdvertAndNavigate fetches the app config
 * and either opens the ad screen with a provider picked by chooseSplashAdType or goes to
 * MainActivity. This activity finishes either way.
 */
package com.dradetix.android.ui;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.repository.AppConfigRepository;
import com.dradetix.android.entity.AdvertConfigBean;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.activity.splash.SplashAdActivity;
import com.dradetix.android.ui.dialog.PrivacyDialog;
import com.dradetix.baseproject.base.activity.BaseSchemeActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.utils.SpUtils;
import com.netradio.tingduoduo.R;

public class SplashActivity extends BaseSchemeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {

    }

    /**
     * 选择使用的广告商
     *
     * @return -1:都不使用; 0:穿山甲; 1:优量汇
     */
    private int chooseSplashAdType() {
        AdvertConfigBean advertConfigBean = ApiClient.create(AppConfigRepository.class).getCachedAdvertConfig();
        if (advertConfigBean.isCsj() || advertConfigBean.isYlh()) {
            if (advertConfigBean.isCsj() && advertConfigBean.isYlh()) {//两个都可以用
                // With both providers enabled, the stored tag decides and is flipped for next
                // time. Example: tag 0 returns 0 and stores 1; next launch, tag 1 returns 1 and
                // stores 0; tag -1 returns 0 and stores 1. Any other stored value is returned as
                // is and not rewritten.
                int tag = SpUtils.getInstance().getInt("sp_splash_ad_tag", 0);
                if (tag == -1) {
                    SpUtils.getInstance().putInt("sp_splash_ad_tag", 1);
                    return 0;
                } else if (tag == 0) {
                    SpUtils.getInstance().putInt("sp_splash_ad_tag", 1);
                } else if (tag == 1) {
                    SpUtils.getInstance().putInt("sp_splash_ad_tag", 0);
                }
                return tag;
            } else if (advertConfigBean.isCsj()) {//只有穿山甲提供广告
                return 0;
            } else if (advertConfigBean.isYlh()) {//只有优量汇提供广告
                return 1;
            }
        }
        return -1;
    }

    private void loadAdvertAndNavigate() {
        ApiClient.create(AppConfigRepository.class).loadAppConfig()
                .subscribe(new ListObserver<AdvertConfigBean>(this) {
                    @Override
                    protected void onSuccess(AdvertConfigBean value) {
                        // A disabled splash goes straight to the main screen, and finish drops
                        // this activity in both cases.
                        if (value.isSplash())
                            SplashAdActivity.start(chooseSplashAdType());
                        else
                            ActivityUtils.startActivity(MainActivity.class);
                        finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed config load still lets the user in through MainActivity after
                        // the base error handling runs.
                        super.onError(e);
                        ActivityUtils.startActivity(MainActivity.class);
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
        // Consent saved by an earlier confirm skips the dialog.
        if (SpUtils.getInstance().getBoolean("agreed_agreement", false)) {
            loadAdvertAndNavigate();
        } else {
            new PrivacyDialog(this, new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onAgree() {
                    // This callback opens the ACTION_HELP page, and onDisagree opens the
                    // ACTION_POLICY page.
                    WebActivity.startWebActivity(SplashActivity.this, WebActivity.ACTION_HELP);
                }

                @Override
                public void onDisagree() {
                    WebActivity.startWebActivity(SplashActivity.this, WebActivity.ACTION_POLICY);
                }

                @Override
                public void onResult(PrivacyDialog dialog, boolean confirm) {
                    dialog.dismissDialog();
                    if (confirm) {
                        // Bluetooth setup waits for consent; declining finishes the activity
                        // without loading anything.
                        BluetoothUtils.init(getApplication());
                        SpUtils.getInstance().putBoolean("agreed_agreement", true);
                        loadAdvertAndNavigate();
                    } else finish();
                }
            }).showDialog();
        }
    }
}
