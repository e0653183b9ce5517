/*
 * Base fragment that inflates a layout, binds its views with ButterKnife and then runs the
 * subclass hooks initView and initData, in that order, inside onCreateView. It keeps the hosting
 * activity between onAttach and onDetach and collects Rx subscriptions in a CompositeDisposable
 * that is created on first use. It can also register with EventBus. onDestroy undoes the EventBus
 * registration, the view binding and the subscriptions. Loading and message calls go to the host
 * activity only when that activity is a BaseSchemeActivity.
 */
package com.dradetix.baseproject.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dradetix.baseproject.base.activity.BaseSchemeActivity;
import com.dradetix.baseproject.contract.BaseView;
import com.dradetix.baseproject.contract.DisposableHost;
import com.dradetix.baseproject.contract.FragmentInjector;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements BaseView, DisposableHost {
    /**
     * Set in onAttach only when the context is an Activity and cleared in onDetach, so it is null
     * while detached and every use must check it.
     */
    protected Activity activity;
    private Unbinder unbinder;
    /**
     * Null until the first addDisposable call; clearDisposables tolerates that, including when
     * onDestroy calls it.
     */
    protected CompositeDisposable disposables;
    private View rootView;

    @Override
    public void injectDependencies() {
        FragmentInjector.inject(this);
    }

    /**
     * Read in both onCreateView and onDestroy, so an override must return the same value each time
     * or unregister would run without a matching register.
     */
    protected boolean useEventBus() {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    /**
     * clear() disposes every held subscription but, unlike dispose(), leaves the composite usable
     * for later adds.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Inflates without attaching, so the parent only supplies layout params; overrides must still
     * set rootView through this method, because ButterKnife binds against getRootView's value.
     */
    public void inflateView(int layoutRes, LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(layoutRes, parent, false);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The entry is removed before super.onCreate reads the bundle, so super never sees it.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initView so subclass ButterKnife fields are ready, and EventBus
        // registration waits until initView and initData have run.
        inflateView(getLayoutId(), inflater, container);
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        initData();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // ButterKnife returns Unbinder.EMPTY when there is nothing to unbind; that case is
        // skipped, and the field is nulled either way.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        this.unbinder = null;
        clearDisposables();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void showLoading() {
        // Does nothing while detached or when the host is another kind of activity.
        if (activity != null && activity instanceof BaseSchemeActivity) {
            ((BaseSchemeActivity) activity).showLoading();
        }
    }

    @Override
    public void showMessage(String message, boolean close) {
        if (activity != null && activity instanceof BaseSchemeActivity) {
            ((BaseSchemeActivity) activity).showMessage(message, close);
        }
    }

}
