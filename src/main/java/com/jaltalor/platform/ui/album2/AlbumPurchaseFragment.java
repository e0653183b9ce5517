/*
 * Loads one album's details and then its purchase status before swapping in the content fragment,
 * which reads both back through the AlbumPayHost getters. onActivityCreated reads the album id and
 * calls loadAlbumDetail. On success that calls checkPurchase, which calls showContent, and a
 * detail failure shows the error page, whose retry restarts this chain. Two event bus
 * subscriptions only set needsRefresh, and onResume then runs the purchase check once more, so the
 * purchase state is refreshed when the user returns to the page. onStart and onStop report the
 * page as shown and hidden.
 */
package com.jaltalor.platform.ui.album2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentAlbumLoadingBinding;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.album.pay.AlbumPayFetcher;
import com.jaltalor.platform.pay.HasBoughtAlbumChecker;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.functions.Action1;

/**
 * 专辑购买页：先加载专辑详情与购买状态，再展示内容
 */
public class AlbumPurchaseFragment extends BaseBindingFragment<FragmentAlbumLoadingBinding> implements StatusBarCompat.StatusFontIcon, AlbumPayHost {
    /**
     * Read from the arguments in onActivityCreated before any request, and used by both the detail
     * load and the purchase check.
     */
    private String albumId;
    /**
     * Stays null until the first detail load succeeds; showContent does nothing while it is null.
     */
    private AlbumDetail albumDetail;
    /**
     * Left false when the purchase check fails, so the content is then treated as not bought.
     */
    private boolean purchased;
    public int payState = -1;
    /**
     * Set by the event callbacks and consumed, then reset, in onResume.
     */
    private boolean needsRefresh = false;

    private void initRxBus2() {
        // Any message on this stream sets the flag; its contents are only logged.
        addSubscription(RxEventBus.getInstance().toObservable(7, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.log("BoughtAlbumTAG initRxBus() XIMALAYA_PAY_DONE rxMessage = ", rxMessage.getObject());
                needsRefresh = true;
            }
        }));
        addSubscription(RxEventBus.getInstance().toObservable(1, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.log("BoughtAlbumTAG initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                // On this stream only code 1 marks the page for a re-check; other codes are
                // ignored.
                if (rxMessage.getCode() == 1) {
                    needsRefresh = true;
                }
            }
        }));
    }

    public static AlbumPurchaseFragment newInstance(String albumId, String albumImg, String albumTitle){
        AlbumPurchaseFragment fragment = new AlbumPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImg);
        bundle.putString("albumTitle", albumTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadAlbumDetail(){
        // The purchase check starts only after details arrive, so content is never built without
        // album details.
        new AlbumPayFetcher(this, new AlbumPayFetcher.Callback() {
            @Override
            public void onSuccess(AlbumDetail data) {
                albumDetail = data;
                checkPurchase();
            }

            @Override
            public void onFailure(String msg) {
                showError(msg);
            }
        }).load(albumId);
    }

    private void checkPurchase(){
        new HasBoughtAlbumChecker(this, new HasBoughtAlbumChecker.PayStatusCallback() {
            @Override
            public void onFailure(String msg) {
                // A failed check still shows the content as unpaid, so a status error does not
                // block the page.
                purchased = false;

                showContent();
            }

            @Override
            public void onResult(boolean purchased, String msg) {
                // The qualified name is needed because the parameter shadows the field.
                AlbumPurchaseFragment.this.purchased = purchased;

                showContent();
            }
        }).check(albumId);
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    /**
     * A protected hook so a subclass can supply a different content fragment.
     */
    protected Fragment createContentFragment() {
        return new AlbumPayFragment();
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.loadingView);
    }

    @Override
    public AlbumDetail getAlbumInfo() {
        return albumDetail;
    }

    @Override
    public boolean isAlbumPaid() {
        return purchased;
    }

    public void showContent(){
        // Covers a purchase check from onResume finishing before the details have loaded; nothing
        // is shown until they are.
        if (albumDetail == null){
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Each call replaces the previous content fragment, so a re-check after resume rebuilds
        // the content with the new purchase state.
        ft.replace(R.id.layout_loading_root, createContentFragment());
        // Allows the commit from an async callback even after state has been saved, at the cost of
        // the change possibly not surviving a restore.
        ft.commitAllowingStateLoss();

        showContentView();
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        albumId = getArguments().getString("albumId");
        getArguments().getString("albumTitle");

        loadAlbumDetail();

        // Retry shows loading and restarts the whole chain from the detail load, not just the
        // purchase check.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadAlbumDetail();
            }
        });

        initRxBus2();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("BoughtAlbumTAG", "onResume()", needsRefresh);
        // Clearing the flag before checking means repeated resumes without new events trigger no
        // further checks.
        if (needsRefresh) {
            needsRefresh = false;
            checkPurchase();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_loading;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking starts here and stops in onStop, so only visible time is counted.
        PageTracker.forPage("7").start();
        TraceReporter.reportPageShow(PageLayout.ALBUM_DETAIL_PAGE_PAY);
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.forPage("7").stop();
        TraceReporter.reportPageHide(PageLayout.ALBUM_DETAIL_PAGE_PAY);
    }
}
