/*
 * Builds a paid-album page from the album that a parent AlbumPayHost provides. When
 * onActivityCreated finds that host, it computes a PayUtils.PayState and then renders the header,
 * sets up the detail and track tabs, and adds the bottom purchase bar, in that order. The fragment
 * also implements AlbumPayHost itself by relaying to its own parent. The child tabs call
 * findPayHost on this fragment, so they reach the same album data. Every purchase runs LoginHelper
 * first and then PaymentHelper, for either the whole album or one track, and taps on unplayable
 * tracks come back through onTrackClick. The header colour comes from the dominant Palette swatch
 * of the cover.
 */
package com.jaltalor.platform.ui.album2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumPayImplBinding;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumPayImplDetailBinding;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.http.bean.membership.MembershipResponse;
import com.jaltalor.platform.pay.PaymentHelper;
import com.jaltalor.platform.pay.VipInfoLoader;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.TitledFragmentPagerAdapter;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.album.AlbumIntroFragment;
import com.jaltalor.platform.ui.vip.VipBuyFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.ui.util.ColorUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.dialog.AlbumPayDialog;
import androidx.palette.graphics.Palette;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.SafeClickListener;
import com.jaltalor.platform.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 付费专辑页：展示专辑信息、详情与节目标签页以及底部购买栏
 */

public class AlbumPayFragment extends BaseBindingFragment<JaltalorFragmentAlbumPayImplBinding> implements AlbumPayHost {
    /**
     * Album taken from the host in onActivityCreated. It stays null when no ready host is found,
     * and then none of the views are set up.
     */
    private AlbumDetail albumInfo;
    /**
     * Pay state computed once from albumInfo and isAlbumPaid(). setupTabs and setupBottomBar read
     * it, so it must be assigned before they run.
     */
    private PayUtils.PayState payState;

    /**
     * Parent host that this fragment relays to in its own AlbumPayHost methods. It is assigned
     * before setupTabs, so the child tabs created there already see album data through this
     * fragment.
     */
    public AlbumPayHost host;

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    /**
     * Resolves the parent fragment as a pay host, returning null unless the parent implements
     * AlbumPayHost and already has both album info and an id. Child tabs rely on this null to
     * skip setup when created before the host is ready.
     */
    public static AlbumPayHost findPayHost(Fragment fragment) {
        // The parent must implement AlbumPayHost. Children of this fragment pass this check
        // because this fragment implements the interface itself.
        if (!(fragment.getParentFragment() instanceof AlbumPayHost)) {
            return null;
        }
        AlbumPayHost host = (AlbumPayHost) fragment.getParentFragment();
        if (host.getAlbumInfo() == null || host.getAlbumId() == null) {
            return null;
        }
        return host;
    }

    /**
     * Selling-point fields that buildIntroText parses from the album's getSellingPoint JSON. The
     * serialized names are the JSON keys.
     */
    public static class IntroInfo {
        @SerializedName("sp_shortIntro")
        public String shortIntro;
        @SerializedName("sp_contentValue")
        public String contentValue;
        @SerializedName("sp_feeling")
        public String feeling;

        /**
         * True only when all three fields are null or empty, so one filled field is enough to
         * produce intro text.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(shortIntro) &&
                    TextUtils.isEmpty(contentValue) &&
                    TextUtils.isEmpty(feeling);
        }
    }

    /**
     * Detail tab that renders the album's rich intro. It does nothing when its parent is not a
     * ready pay host.
     */
    public static class AlbumDetailTabFragment extends BaseBindingFragment<JaltalorFragmentAlbumPayImplDetailBinding> {

        @Override
        protected LoadingLayout createLoadingLayout() {
            return null;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            AlbumPayHost host = findPayHost(this);
            if (host == null) {
                return;
            }
            bindingView.richTextView.setRichText(host.getAlbumInfo().getRichIntro());
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_fragment_album_pay_impl_detail;
        }
    }

    /**
     * Numbers each non-empty selling point in a fixed order and skips empty ones without leaving
     * gaps. With only shortIntro "A" and feeling "C", the result is "1, A\n2, C". Returns null
     * when parsing yields null or every field is empty.
     */
    public static String buildIntroText(AlbumDetail albumDetail) {
        IntroInfo introInfo = GsonHelper.fromJson(albumDetail.getSellingPoint(), IntroInfo.class);
        if (introInfo == null || introInfo.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        int index = 1;
        if (!TextUtils.isEmpty(introInfo.shortIntro)) {
            builder.append(index++);
            builder.append(", ").append(introInfo.shortIntro).append("\n");
        }
        if (!TextUtils.isEmpty(introInfo.contentValue)) {
            builder.append(index++);
            builder.append(", ").append(introInfo.contentValue).append("\n");
        }
        if (!TextUtils.isEmpty(introInfo.feeling)) {
            // This is the last entry, so the counter is not advanced and no newline is appended.
            // When feeling is empty, the text ends with the previous entry's newline.
            builder.append(index);
            builder.append(", ").append(introInfo.feeling);
        }

        return builder.toString();
    }

    /**
     * Handles four cases. VIP and buyable shows both buttons. VIP only shows the VIP button and
     * hides buy. Buyable only shows buy. Neither leaves both buttons as the layout declared them.
     */
    private void updateBuyVisibility(TextView buyButton, TextView vipButton ,boolean needVip, boolean buyable) {
        if (needVip && buyable){
            vipButton.setVisibility(View.VISIBLE);
        }else if (needVip){
            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
            return;
        }else if (!buyable){
            return;
        }
        buyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Logs in before paying. trackId selects a per-track purchase for albums that
     * PayUtils.isPayByTrack accepts; otherwise the whole album is bought. buyButton may be null, as
     * it is for track clicks.
     */
    private void startPurchase(AlbumDetail album,String trackId, TextView buyButton) {
        // Payment starts only after login succeeds. A failed login reports the click with "login"
        // and navigates back.
        LoginHelper.login(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_BUY, "login");
                FragmentNavigator.from(getActivity())
                        .back();
            }

            @Override
            public void onLoginSuccess(String userId) {
                // Disables the buy button while payment runs, to block repeat taps. Both payment
                // callbacks enable it again.
                setButtonEnabled(false);
                String albumId = String.valueOf(albumInfo.getId());
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_BUY, albumId);
                PaymentHelper.PaymentCallback paymentCallback =new PaymentHelper.PaymentCallback() {
                    @Override
                    public void onFailure() {
                        setButtonEnabled(true);
                        ToastUtils.showToastText("支付出错了~");
                    }

                    @Override
                    public void onSuccess() {
                        setButtonEnabled(true);
                    }
                };
                // Per-track albums need a track id. The bottom-bar button passes null, so on such
                // albums it only shows a toast and no payment starts.
                if (PayUtils.isPayByTrack(album)) {
                    if (trackId == null) {
                        ToastUtils.showToastText("找不到付费单曲~");
                        return;
                    }
                    PaymentHelper.payTrack(String.valueOf(album.getId()), trackId, getActivity(),12, AlbumPayFragment.this, paymentCallback);
                } else {
                    PaymentHelper.payAlbum(albumId, getActivity(),12, AlbumPayFragment.this, paymentCallback);
                }
            }

            private void setButtonEnabled(boolean enabled) {
                if (buyButton != null) buyButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Loads the cover twice: once through DynamicItemView with a pay-type badge, and once through
     * ImageLoader to extract a colour for the header.
     */
    private void loadCover(String albumCoverUrl) {
        // No badge resource is used while albumInfo is not set.
        int badgeResId = 0;
        if (albumInfo != null) {
            badgeResId = PayUtils.getPayType(albumInfo.isPaid(), albumInfo.isVipFree(), albumInfo.isVipExclusive());
        }
        DynamicItemView.loadImage(bindingView.ivCover, albumCoverUrl, badgeResId,
                8,110,110,R.mipmap.jaltalor_loading_img_1_to_1);

        ImageLoader.with(getActivity())
                .load(albumCoverUrl)
                .bitmapTransform(BitmapTransforms.getDefaultTransforms())
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        Bitmap bitmap = FormatUtils.toBitmap(resource);
                        if (bitmap == null) {
                            return;
                        }

                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                // Palette generates asynchronously, so by now the fragment may be
                                // detached or its view destroyed.
                                if (getActivity() == null || bindingView == null) return;
                                // Falls back to a fixed colour when the palette has no dominant
                                // swatch. The chosen colour then goes through
                                // ColorUtils.getShadowColor and is applied to both the app bar and
                                // the title view so they match.
                                int color = palette != null && palette.getDominantSwatch() != null ?
                                        palette.getDominantSwatch().getRgb() : 0xFF415A83;
                                color = ColorUtils.getShadowColor(color);
                                bindingView.appBarLayout.setBackgroundColor(color);
                                bindingView.titleView.setBackgroundColor(color);
                            }
                        });
                    }
                });
    }

    /**
     * Builds two tabs, details at index 0 and tracks at index 1, and then picks the opening tab.
     */
    private void setupTabs() {
        TitledFragmentPagerAdapter titledFragmentPagerAdapter =
                new TitledFragmentPagerAdapter(getChildFragmentManager());
        titledFragmentPagerAdapter.addFragment(
                new AlbumDetailTabFragment(),"详情");
        titledFragmentPagerAdapter.addFragment(
                createTrackListFragment(), "节目");
        bindingView.viewPager.setAdapter(titledFragmentPagerAdapter);
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        // Stores the selected tab index in the parent's payState field, which the code below reads
        // back the next time the tabs are set up.
        bindingView.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (getParentFragment() instanceof AlbumPurchaseFragment){
                    ((AlbumPurchaseFragment) getParentFragment()).payState=i;
                }
            }
        });

        // Defaults to the track tab when payState is not enabled and to details otherwise. A value
        // stored by an AlbumPurchaseFragment parent overrides this unless it is -1, and the chosen
        // index is written back.
        int tabIndex = !payState.isEnabled()?1:0;
        if (getParentFragment() instanceof AlbumPurchaseFragment
                && ((AlbumPurchaseFragment) getParentFragment()).payState!=-1){
            tabIndex =((AlbumPurchaseFragment) getParentFragment()).payState;
        }
        bindingView.viewPager.setCurrentItem(tabIndex);
        if (getParentFragment() instanceof AlbumPurchaseFragment) {
            ((AlbumPurchaseFragment) getParentFragment()).payState = tabIndex;
        }
    }

    /**
     * Fills the collapsing header: subscribe view, transparent title bar, text fields, intro,
     * cover, and an intro click that opens AlbumIntroFragment.
     */
    private void renderAlbum(AlbumDetail album){
        AlbumDetailFragment.initSubscribeView(String.valueOf(album.getId()), bindingView.titleView, getActivity(), this);
        CommonTitleView.TitleConfig titleConfig = CommonTitleView.createTitleConfig(album.getAlbumTitle());
        titleConfig.backgroundColor = 0;
        titleConfig.showDivider=false;
        bindingView.titleView.setTitleConfig(titleConfig);
        bindingView.titleView.setActivity(getActivity());
        bindingView.titleView.setTitleAlpha(0);
        // Top padding is the title bar button height plus the status bar height, so the header
        // content starts below the transparent title bar.
        int height = (int) getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height) + StatusBarUtils.getStatusBarHeight(getContext());
        bindingView.appBarLayout.setPadding(0, height, 0, 0);
        bindingView.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 12 dp converted to pixels. The title stays hidden until the header has scrolled past
            // the cover height plus this amount.
            final int threshold = DisplayUtils.dpToPx(12.0F);//阈值
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets are zero or negative while collapsing, and positive values are ignored.
                if (verticalOffset > 0) return;
                // Example: with a 330 px cover and a 36 px threshold, offset -300 keeps the title
                // hidden (366 > 300), while offset -400 shows it at full alpha.
                boolean hideTitle = bindingView.ivCover.getHeight() + threshold > Math.abs(verticalOffset);
                if (hideTitle) {
                    bindingView.titleView.setTitleAlpha(0);
                } else {
                    bindingView.titleView.setTitleAlpha(255);
                }
            }
        });

        bindingView.tvTitle.setText(album.getAlbumTitle());
        // Checks the announcer for null, like the click handler below.
        bindingView.tvAnnouncer.setText(String.format("主播：%s", album.getAnnouncer() == null ? "" : album.getAnnouncer().getNickname()));
        bindingView.tvPlayCount.setText(FormatUtils.formatCount(album.getPlayCount()));
        String introText = buildIntroText(album);
        // An empty intro hides the intro heading and its divider, and tvIntro is left unset.
        if (TextUtils.isEmpty(introText)) {
            bindingView.layoutIntroTitle.setVisibility(View.GONE);
            bindingView.viewIntroDivider.setVisibility(View.GONE);
        } else {
            bindingView.tvIntro.setText(introText);
        }
        ((ViewGroup.MarginLayoutParams) bindingView.ivCover.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        loadCover(album.getLargeCoverUrl());
        bindingView.tvIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads albumInfo at click time and ignores taps while it is null.
                if (albumInfo == null) {
                    return;
                }
                String userName = albumInfo.getAnnouncer() == null ? null : albumInfo.getAnnouncer().getNickname();
                AlbumIntroFragment.AlbumIntroArgs args = new AlbumIntroFragment.AlbumIntroArgs(
                        albumInfo.getAlbumTitle(), userName,
                        albumInfo.getLargeCoverUrl(),
                        albumInfo.getMiddleCoverUrl(),
                        albumInfo.getAlbumIntro());
                FragmentNavigator.from(getActivity())
                        .show(AlbumIntroFragment.newInstance(args));
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_DETAIL, null);
            }
        });
    }

    /**
     * Adds the bottom purchase bar only when payState is enabled and is not both purchased and
     * VIP-allowed. A disabled state may show the VIP toast instead.
     */
    private void setupBottomBar() {
        if(!payState.isEnabled()) {
            if(payState.needsVipToast()){
                showVipToast();
            }
            return;
        }

        if (payState.isPurchased() && payState.isVipAllowed()) {
            return;
        }

        // Raises the content by 50 dp so that the bar inflated from the stub below does not cover
        // it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bindingView.contentLayout.getLayoutParams();
        params.bottomMargin = DisplayUtils.dpToPx(50.0F);
        bindingView.contentLayout.setLayoutParams(params);

        // Inflating replaces the ViewStub with the bar, so this step runs once per view.
        ViewStub stubBottomBar = bindingView.getRoot().findViewById(R.id.stub_bottom_bar);
        View bottomBar = stubBottomBar.inflate();
        final TextView buyButton = bottomBar.findViewById(R.id.btn_buy);
        final TextView vipButton = bottomBar.findViewById(R.id.btn_vip);
        buyButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                startPurchase(albumInfo,null, buyButton);
            }
        });
        vipButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                openVipPage();
            }
        });
        // Buying counts as possible only when the state is buyable and not VIP-allowed.
        updateBuyVisibility(buyButton, vipButton,payState.needsVip(),payState.isBuyable()&&!payState.isVipAllowed());

        buyButton.setText(PayUtils.getBuyButtonText(albumInfo));
        if (payState.needsVip()) {
            vipButton.setText("开通VIP 免费畅听");
            // The label starts without a price and takes the first membership product's price once
            // loaded. On error the label stays as it is.
            VipInfoLoader.loadVipInfo(this, new VipInfoLoader.VipInfoCallback() {
                @Override
                public void onLoaded(List<MembershipResponse.MembershipProduct> products) {
                    vipButton.setText(PayUtils.formatPrice(products.get(0).getPrice()) + "元开通VIP 免费畅听");
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    private void showVipToast() {
        ToastUtils.showCustomToast(null, R.layout.jaltalor_dialog_toast_vip);
    }

    /**
     * Opens the VIP purchase page after login. A failed login navigates back, as in the purchase
     * flow.
     */
    private void openVipPage() {
        LoginHelper.login(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                FragmentNavigator.from(getActivity())
                        .back();
            }

            @Override
            public void onLoginSuccess(String userId) {
                TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_VIP, null);
                FragmentNavigator.from(getActivity())
                        .show(new VipBuyFragment());
            }
        });
    }

    /**
    * 创建节目列表
     *
    * */
    protected Fragment createTrackListFragment(){
        return new AlbumTrackListFragment();
    }

    /**
     * Each AlbumPayHost method relays to the parent host, and returns null or false until
     * onActivityCreated has found one.
     */
    @Override
    public AlbumDetail getAlbumInfo() {
        if (host != null) {
            return host.getAlbumInfo();
        }
        return null;
    }

    @Override
    public String getAlbumId() {
        if (host != null) {
            return host.getAlbumId();
        }
        return null;
    }

    @Override
    public boolean isAlbumPaid() {
        if (host != null) {
            return host.isAlbumPaid();
        }
        return false;
    }

    /**
     * Called by the track list for rows it does not play. Recomputes the pay state with the paid
     * flag forced to false, then does one of three things: opens the VIP page, buys the single
     * track by its data id, or logs in and shows AlbumPayDialog for that track. Nothing happens
     * when the state is not enabled.
     */
    public void onTrackClick(int position, Track track) {
        PayUtils.PayState currentState = PayUtils.getPayState(albumInfo,false);
        if(!currentState.isEnabled()){
            return;
        }
        if (currentState.isPurchased()) {
            if (currentState.needsVip()){
                openVipPage();
            }else {
                startPurchase(albumInfo, String.valueOf(track.getDataId()), null);
            }
        } else {
            LoginHelper.login(new LoginHelper.LoginCallback() {
                @Override
                public void onLoginFailure() {
                    FragmentNavigator.from(getActivity())
                            .back();
                }

                @Override
                public void onLoginSuccess(String userId) {
                    new AlbumPayDialog(getActivity(), albumInfo, track).show();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a ready host the page stays empty, and none of the setup below runs.
        host = findPayHost(this);
        if (host == null) {
            return;
        }
        albumInfo = host.getAlbumInfo();
        payState = PayUtils.getPayState(albumInfo,isAlbumPaid());

        // Order matters here. renderAlbum and setupBottomBar rely on albumInfo and payState
        // assigned above, and setupTabs needs host set so the child tabs find album data.
        renderAlbum(albumInfo);
        setupTabs();
        setupBottomBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_pay_impl;
    }
}
