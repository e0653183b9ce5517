/*
 * Builds the audition bar from its layout once. The pay check runs with paid false, and that sets
 * which of the buy and VIP buttons show; the buy label comes from the album's first price.
 * updatePlayable rewrites the tip and records the track. Both clicks first report the button, then
 * ask for login, and act only in the login success callback.
 */
package com.jaltalor.platform.ui.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.pay.PaymentHelper;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * The player's audition notice: while an audition track plays, it says so and offers to buy (the track on albums
 * sold by track, else the album) or to join VIP, as the album's pay check allows. Its notice sits at its bottom.
 */
public class SubscribeBanner extends FrameLayout {
    private final SubscriptionEnable subscriptions;
    private final AlbumDetail album;
    private final TextView tipView;
    /**
     * Not final, because updatePlayable replaces it.
     */
    private Playable playable;

    public SubscribeBanner(Context context, SubscriptionEnable subscriptions, AlbumDetail album, Playable playable) {
        super(context);
        this.subscriptions = subscriptions;
        this.album = album;
        inflate(context, R.layout.jaltalor_view_subscribe_banner, this);
        tipView = findViewById(R.id.tv_banner_tip);
        TextView buyButton = findViewById(R.id.btn_banner_buy);
        View vipButton = findViewById(R.id.btn_banner_vip);
        // With paid false the check treats the album as unbought. For example, a VIP-free album
        // while the user's VIP is active needs no payment, so both buttons hide. The buttons are
        // set only here, not on updatePlayable.
        PayUtils.PayCheckResult check = PayUtils.checkPay(album, false);
        buyButton.setText(PayUtils.getBuyButtonText(album));
        buyButton.setVisibility(check.canPayBySingle() ? VISIBLE : GONE);
        vipButton.setVisibility(check.canPayByVip() ? VISIBLE : GONE);
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });
        vipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVipClick();
            }
        });
        // Called last so that tipView is already found; playable must not be null, as its title is
        // read.
        updatePlayable(playable);
    }

    public void updatePlayable(Playable playable) {
        this.playable = playable;
        tipView.setText("正在试听《" + playable.getTitle() + "》，购买后可收听完整内容");
    }

    private void onBuyClick() {
        TraceReporter.reportButtonClick(TraceButton.PLAY_PAGE_BTN_BUY, String.valueOf(album.getId()));
        LoginHelper.login(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId) {
                PaymentHelper.PaymentCallback callback = new PaymentHelper.PaymentCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showToastText("支付出错了~");
                    }
                };
                // The banner's context must be an Activity or this cast throws; both pay calls
                // take it.
                Activity activity = (Activity) getContext();
                if (PayUtils.isPayByTrack(album)) {
                    // The track id is read from the playable field at click time, so the track
                    // bought is the one set by the latest updatePlayable, not the one given to the
                    // constructor.
                    PaymentHelper.payTrack(String.valueOf(album.getId()), playable.getId(), activity, 1000, subscriptions, callback);
                } else {
                    PaymentHelper.payAlbum(String.valueOf(album.getId()), activity, 1000, subscriptions, callback);
                }
            }

            @Override
            public void onLoginFailure() {
            }
        });
    }

    private void onVipClick() {
        TraceReporter.reportButtonClick(TraceButton.PLAY_PAGE_BTN_VIP, String.valueOf(album.getId()));
        LoginHelper.login(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId) {
                // Login must succeed before the VIP page opens through the jump proxy; a failed
                // login does nothing.
                JumpProxyActivity.start(getContext(), 23);
            }

            @Override
            public void onLoginFailure() {
            }
        });
    }
}
