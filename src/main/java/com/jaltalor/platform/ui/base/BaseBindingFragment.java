/*
 * Provides a base fragment whose view is inflated through a binding, wrapped for swipe handling,
 * and topped by a lazily built loading, error and content overlay. onCreateView inflates the
 * binding and clears any overlay left from an earlier view, and onActivityCreated then shows the
 * loading state unless needAutoLoading returns false. The show* methods build the overlay on first
 * use and do nothing if createLoadingLayout returns null. Subscriptions added during the
 * fragment's life are collected in one composite and cancelled in onDestroy.
 */
package com.jaltalor.platform.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.BindingUtil;
import com.jaltalor.platform.databinding.ViewBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.ui.base.swipe.SwipeBaseFragment;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;
import com.jaltalor.platform.util.TipsUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

public abstract class BaseBindingFragment<SV extends ViewBinding> extends SwipeBaseFragment implements View.OnTouchListener
        , SubscriptionEnable {

    protected LoadingLayout loadingLayout;
    protected SV bindingView;
    /**
     * Stays null until the first addSubscription call, so a fragment that never subscribes never
     * allocates it.
     */
    private CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription subscription) {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }

        this.mCompositeSubscription.add(subscription);
    }

    protected abstract LoadingLayout createLoadingLayout();

    protected LoadingLayout getLoadingLayout() {
        if (loadingLayout == null) {
            // A null result is not cached, so each later call asks createLoadingLayout again and
            // the show methods return without effect.
            loadingLayout = createLoadingLayout();
        }
        return loadingLayout;
    }

    protected <T extends View> T getView(int paramViewResID) {
        // This only works while the fragment's view exists; when getView() returns null this call
        // throws NullPointerException.
        return getView().findViewById(paramViewResID);
    }

    protected boolean needAutoLoading() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the overlay it shows belongs to the view that was just
        // inflated.
        if (needAutoLoading()) {
            showLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's inflater is used instead of the one passed in, and the view is inflated
        // with no parent and not attached.
        bindingView = BindingUtil.inflate(getActivity().getLayoutInflater(), getLayoutId(), null, false);
        // Clearing this makes the next getLoadingLayout call build a fresh overlay for the new
        // view, instead of reusing one tied to a view from an earlier onCreateView.
        loadingLayout = null;
        View view = bindingView.getRoot();
        // onTouch always returns true, so touches that reach the root are consumed there instead
        // of falling through to views behind it.
        view.setOnTouchListener(this);
        return attachSwipe(view);
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding work before the fragment is torn down, so callbacks do not arrive
        // after destruction.
        removeSubscription();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent event) {
        return true;
    }

    public void removeSubscription() {
        if (this.mCompositeSubscription != null && this.mCompositeSubscription.hasSubscriptions()) {
            this.mCompositeSubscription.unsubscribe();
        }
    }

    public abstract int getLayoutId();

    protected void setLoadingLayoutRetryListener(View.OnClickListener paramOnClickListener) {
        if (getLoadingLayout() == null)
            return;
        getLoadingLayout().setRetryListener(paramOnClickListener);
    }

    protected void showContentView() {
        if (getLoadingLayout() == null)
            return;
        getLoadingLayout().showContent();
    }

    protected void showError(int paramInt) {
        // There is no context once the fragment is detached, so the string cannot be resolved; the
        // call is logged and dropped.
        if (getContext() == null) {
            Logger.debug("getContext() null callback...");
            return;
        }
        showError(getContext().getResources().getString(paramInt));
    }

    protected void showError(String paramString) {
        if (getContext() == null) {
            Logger.debug("getContext() null callback...");
            return;
        }
        if (getLoadingLayout() == null)
            return;
        // An empty or null message is replaced by a default chosen by connectivity: the
        // disconnected text when there is no network, otherwise the generic load-failure text. Any
        // other message goes through TipsUtils.checkErrorMsgDefault.
        if (TextUtils.isEmpty(paramString)) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                getLoadingLayout().setErrorText(getResources().getString(R.string.jaltalor_tip_network_disconnect));
            } else {
                getLoadingLayout().setErrorText(getResources().getString(R.string.jaltalor_tip_network_load_failure));
            }
        } else {
            getLoadingLayout().setErrorText(TipsUtils.checkErrorMsgDefault(paramString));
        }
        // The text is set before switching state, so the error view never shows stale text.
        getLoadingLayout().showError();
    }

    protected void showLoading() {
        if (getLoadingLayout() == null)
            return;
        getLoadingLayout().showLoading();
    }
}
