/*
 * Shows a transparent, dialog-style purchase prompt for the album that is playing, when that album
 * requires payment. show() checks the player state before launching. onCreate reloads the album
 * and playable from the player, binds the views, subscribes to bus event 257 to reload and
 * reprice, and then lets refreshPrice choose between the VIP and single-purchase buttons or close
 * the dialog. Each button traces a click and checks login, then either opens the VIP page through
 * JumpProxyActivity or starts a payment. Bus subscriptions are collected and released in
 * onDestroy.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.pay.PaymentHelper;
import com.jaltalor.platform.pay.VipInfoLoader;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.http.bean.membership.MembershipResponse;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * 描述: 播放时弹出支付页面
 *
 */
public class PayDialogActivity extends Activity implements SubscriptionEnable {

    /**
     * Returns without showing anything when the current data is not an AlbumDetail, there is no
     * playable, checkPay says no payment is needed, or MusicPlayerActivity is in the foreground.
     */
    public static void show(Context context) {
        LocalAudioPlayer localAudioPlayer = LocalAudioPlayer.getInstance(context);
        if (!(localAudioPlayer.getCurrentData() instanceof AlbumDetail)) {
            Logger.d("PayDialog", "showPayDialog() getCurrentData ", localAudioPlayer.getCurrentData());
            return;
        }

        AlbumDetail currentAlbum = (AlbumDetail) localAudioPlayer.getCurrentData();
        Playable playable = localAudioPlayer.getCurrentPlayable();
        if (playable == null) return;

        // The check here always passes false; refreshPrice checks again with a flag based on the
        // playable type and can close the dialog at once.
        if (!PayUtils.checkPay(currentAlbum, false).needPay()) return;
        if (MusicPlayerActivity.isForeground) return;

        //如果需要弹出支付页面
        Intent intent = new Intent(context, PayDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void subscribePaySuccess() {
        // On event 257 the data is reloaded and the price refreshed. If loadPlayData finds no
        // album it calls finish() but leaves album and playable unchanged, so refreshPrice still
        // runs with the previous values.
        addSubscription(RxEventBus.getInstance().toObservable(257, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                loadPlayData();
                refreshPrice();
            }
        }));
    }

    private TextView vipButton;
    private View tipView;
    private TextView albumButton;
    private AlbumDetail album;
    private Playable playable;
    private CompositeSubscription subscriptions;

    /**
     * 更新控件状态
     */
    private void updateButtons(boolean showVip, boolean showSingle) {
        // When neither way to pay is allowed, the visibility of all three views is left unchanged.
        if (!showVip && !showSingle) return;
        vipButton.setVisibility(showVip ? View.VISIBLE : View.GONE);//两种购买方式同时出现，才有选择，才显示提示文字。
        tipView.setVisibility(showVip && showSingle ? View.VISIBLE : View.GONE);
        albumButton.setVisibility(showSingle ? View.VISIBLE : View.GONE);
    }

    private void bindViews() {
        vipButton = findViewById(R.id.btn_pay_vip);
        tipView = findViewById(R.id.tv_tip_select);
        albumButton = findViewById(R.id.btn_pay_album);
        TextView albumTitle = findViewById(R.id.tv_album_title);
        ImageView coverView = findViewById(R.id.iv_album_cover);
        albumTitle.setText(playable.getTitle());
        BitmapTransforms.loadImage(coverView, album.getLargeCoverUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 8, 90, 90);

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.view_empty_content).setOnClickListener(closeListener);
        findViewById(R.id.view_close).setOnClickListener(closeListener);
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVipClick();
                finish();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
                finish();
            }
        });
    }

    private void refreshPrice() {
        // The second argument is true unless the playable type is 4097; when no payment is needed,
        // the dialog closes.
        PayUtils.PayCheckResult payCheckResult = PayUtils.checkPay(album, playable.getType() != 4097);
        if (!payCheckResult.needPay()) {
            finish();
            return;
        }
        albumButton.setText(PayUtils.getPriceText(album));//价格
        updateButtons(payCheckResult.canPayByVip(), payCheckResult.canPayBySingle());

        if (payCheckResult.canPayByVip()) {
            vipButton.setText("开通VIP 免费畅听");
            // The label is first set to fixed text and replaced with a priced version once
            // products load; on error the fixed text stays.
            VipInfoLoader.loadVipInfo(this, new VipInfoLoader.VipInfoCallback() {
                @Override
                public void onLoaded(List<MembershipResponse.MembershipProduct> products) {
                    // Uses the price of the first product returned.
                    vipButton.setText(String.format("%s元开通VIP 免费畅听", PayUtils.formatPrice(products.get(0).getPrice())));
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    private void loadPlayData() {
        LocalAudioPlayer localAudioPlayer = LocalAudioPlayer.getInstance(this);
        // Closes the dialog when the player has no album or no playable; callers that continue
        // afterwards need to check isFinishing().
        if (!(localAudioPlayer.getCurrentData() instanceof AlbumDetail) || localAudioPlayer.getCurrentPlayable() == null) {
            finish();
            return;
        }

        album = (AlbumDetail) localAudioPlayer.getCurrentData();
        playable = localAudioPlayer.getCurrentPlayable();
    }

    private void onVipClick() {
        TraceReporter.reportClickButton(TraceButton.PLAYER_PAY_BTN_VIP, String.valueOf(album.getId()));//当前专辑id
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId) {
                // Type 23 maps to VipBuyFragment in JumpProxyActivity.createFragment; a user who
                // is not logged in is sent to the login page instead.
                JumpProxyActivity.start(PayDialogActivity.this, 23);
            }

            @Override
            public void onLoginFailure() {
                FragmentNavigator.with(PayDialogActivity.this).openLoginPage();
            }
        });
    }

    private void onBuyClick() {
        TraceReporter.reportClickButton(TraceButton.PLAYER_PAY_BTN_BUY, String.valueOf(album.getId()));
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId) {
                // The button is disabled while a payment is in progress to block repeat taps, and
                // both callbacks enable it again.
                albumButton.setEnabled(false);

                PaymentHelper.PaymentCallback paymentCallback = new PaymentHelper.PaymentCallback() {
                    @Override
                    public void onFailure() {
                        albumButton.setEnabled(true);
                        ToastUtils.showToastText("支付出错了~");
                    }

                    @Override
                    public void onSuccess() {
                        albumButton.setEnabled(true);
                    }
                };
                // Albums paid per track charge for the current playable's id; all others charge
                // for the whole album.
                if (PayUtils.isPayByTrack(album)) {
                    PaymentHelper.payTrack(
                            String.valueOf(album.getId()),
                            playable.getId(), PayDialogActivity.this, 1000, PayDialogActivity.this,
                            paymentCallback);
                } else {
                    PaymentHelper.payAlbum(
                            String.valueOf(album.getId()),
                            PayDialogActivity.this, 1000, PayDialogActivity.this,
                            paymentCallback);
                }
            }

            @Override
            public void onLoginFailure() {
                FragmentNavigator.with(PayDialogActivity.this).openLoginPage();
            }
        });

    }

    @Override
    public void addSubscription(Subscription subscription) {
        // The composite is created on first use, so onDestroy has to handle it being null.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void finish() {
        super.finish();
        //去除关闭动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_dialog_pay);
        StatusBarUtils.setFullScreen(this);
        //设置window透明背景、全屏
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        loadPlayData();
        // Without this early return, bindViews would dereference the null playable and album.
        if (isFinishing()) return;//没有可支付的专辑数据
        bindViews();
        subscribePaySuccess();
        refreshPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops event 257 from calling back into an activity that has been
        // destroyed.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();//取消所有订阅，释放资源。
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceReporter.reportPageHide(PageLayout.USER_BUY_VIP);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceReporter.reportPageShow(PageLayout.USER_BUY_VIP);
    }

}
