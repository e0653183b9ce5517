/*
 * Bottom-sheet dialog that offers to buy an album (or a track of it) or to open VIP membership.
 * The constructor derives a PayUtils.PayState from the album and sizes the window from it.
 * onCreate fills the title and cover, then uses the same pay state to choose which buttons show
 * and what they say, while the VIP price loads in the background. Each button reports a trace
 * click, runs a login check and dismisses the dialog. After a successful login the VIP path opens
 * JumpProxyActivity and the buy path starts a PaymentHelper payment. The VIP price load and the
 * payment share one subscription holder.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.membership.MembershipResponse;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.pay.PaymentHelper;
import com.jaltalor.platform.pay.VipInfoLoader;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 专辑付费提示对话框
 */
public class AlbumPayDialog extends Dialog {

    private final Activity activity;
    /**
     * One subscription holder shared by the VIP price request and both payment calls.
     */
    private SubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private TextView vipButton;
    private View vipTipView;
    private TextView albumButton;
    private AlbumDetail album;
    private Track vipInfo;
    /**
     * Computed once from the album and never changed. It drives the window height, which buttons
     * are visible and whether they get click listeners.
     */
    private final PayUtils.PayState payState;

    public AlbumPayDialog(Activity activity, AlbumDetail album, Track vipInfo) {
        super(activity, R.style.jaltalor_bottom_dialog);
        this.activity = activity;
        this.album = album;
        this.vipInfo = vipInfo;
        // This must be assigned before setupWindow runs, because setupWindow reads
        // isSingleOption() to choose the height.
        this.payState = PayUtils.getPayState(album, false);

        setupWindow(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_album_pay);

        initViews();
    }

    private void initViews() {
        vipButton = (TextView) findViewById(R.id.btn_pay_vip);
        vipTipView = findViewById(R.id.tv_tip_select);
        albumButton = (TextView) findViewById(R.id.btn_pay_album);

        TextView tvAlbumTitle = (TextView) findViewById(R.id.tv_album_title);
        ImageView ivCover = (ImageView) findViewById(R.id.iv_album_cover);

        //设置封面图以及名字
        tvAlbumTitle.setText(album.getAlbumTitle());
        BitmapTransforms.loadImage(ivCover, album.getLargeCoverUrl(),
                R.mipmap.jaltalor_loading_img_1_to_1, 8, 90, 90);

        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumPayDialog.this.dismiss();
            }
        };

        // The close listener is attached before the payable check, so the dialog can be closed
        // even when nothing is for sale.
        findViewById(R.id.view_close).setOnClickListener(cancelClickListener);

        // When the album is not payable, only the title, cover and close view are set up. The
        // buttons keep their layout defaults and get no click listeners.
        if (!payState.isPayable()) {
            return;
        }

        albumButton.setText(PayUtils.getBuyButtonText(album));
        updateButtons(payState.isVipEnabled(), payState.isBuyEnabled());

        if (payState.isVipEnabled()) {
            vipButton.setText("开通VIP 免费畅听");

            // The default text set just above stays if the request fails, because onError does
            // nothing. On success the text is replaced with the price.
            VipInfoLoader.loadVipInfo(subscription, new VipInfoLoader.VipInfoCallback() {
                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onLoaded(List<MembershipResponse.MembershipProduct> membershipResponse) {
                    // Only the first returned membership product's price is shown.
                    vipButton.setText(String.format("%s元开通VIP 免费畅听",
                            PayUtils.formatPrice(membershipResponse.get(0).getPrice())));
                }
            });
        }

        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVipClicked();
                AlbumPayDialog.this.dismiss();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked();
                AlbumPayDialog.this.dismiss();
            }
        });
    }

    private void setupWindow(Context context) {
        // One option adds 48dp and two options add 48+64=112dp to the 195dp base, giving a window
        // 243dp or 307dp tall.
        float expandHeight = payState.isSingleOption() ? 48 : 48 + 64;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        // Decor padding is removed and the background made transparent so the MATCH_PARENT layout
        // reaches the screen edges and only the layout's own background shows.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtils.dp2px(195 + expandHeight);
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(0x00000000);
    }

    /**
     * The selection tip shows only when both options are offered. If neither flag is set, no
     * visibility is changed and the layout defaults remain.
     */
    private void updateButtons(boolean enableVip, boolean enableBuy) {
        if (enableVip && enableBuy) {
            vipButton.setVisibility(View.VISIBLE);
            vipTipView.setVisibility(View.VISIBLE);
            albumButton.setVisibility(View.VISIBLE);
        } else if (enableVip) {
            vipButton.setVisibility(View.VISIBLE);
            vipTipView.setVisibility(View.GONE);
            albumButton.setVisibility(View.GONE);
        } else if (enableBuy) {
            vipButton.setVisibility(View.GONE);
            vipTipView.setVisibility(View.GONE);
            albumButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the click, then checks login. If the user is not logged in, the login screen opens;
     * otherwise JumpProxyActivity is started with request 23.
     */
    private void onVipClicked() {
        TraceReporter.reportClickButton(TraceButton.ALBUM_DETAIL_DIALOG_BTN_VIP, String.valueOf(album.getId()));

        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                FragmentNavigator.from(activity).startLogin();
            }

            @Override
            public void onLoginSuccess(String token) {
                JumpProxyActivity.start(activity, 23);
            }
        });
    }

    /**
     * Reports the click, then checks login. A user who is not logged in is sent to login, and a
     * logged-in user starts the purchase.
     */
    private void onBuyClicked() {
        TraceReporter.reportClickButton(TraceButton.ALBUM_DETAIL_DIALOG_BTN_BUY, String.valueOf(album.getId()));

        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                FragmentNavigator.from(activity).startLogin();
            }

            @Override
            public void onLoginSuccess(String token) {
                // The buy button stays disabled until the payment callback reports success or
                // failure, which blocks repeated taps. A failure also shows an error toast.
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
                // Track payment sends the album id together with vipInfo's data id. Otherwise the
                // whole album is paid for by its id alone.
                if (PayUtils.isPayByTrack(album)) {
                    PaymentHelper.payTrack(album.getId() + "", vipInfo.getDataId() + "", activity, 1223, subscription, paymentCallback);
                } else {
                    PaymentHelper.payAlbum(album.getId() + "", activity, 1223, subscription, paymentCallback);
                }
            }
        });
    }
}
