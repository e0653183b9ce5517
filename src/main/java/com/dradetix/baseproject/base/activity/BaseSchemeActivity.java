/*
 * Base for screens. onCreate sets the content from getLayoutId(), binds views, sets up the title
 * bar when the layout has one, then calls initView and initData in that order. The screen also
 * owns the disposables of its requests, a single reused loading dialog and the RxPermissions
 * helper; onDestroy releases the first two.
 */
package com.dradetix.baseproject.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.contract.BaseView;
import com.dradetix.baseproject.contract.DisposableHost;
import com.dradetix.baseproject.utils.ToastUtils;
import com.dradetix.baseproject.widget.TitleBar;
import com.dradetix.baseproject.widget.dialog.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base for screens: sets the content from getLayoutId(), binds views, sets up the title bar
 * (id title_bar) when the layout has one, runs initView then initData, and owns the disposables,
 * the loading dialog and the permission requests of the screen.
 */
public abstract class BaseSchemeActivity extends AppCompatActivity implements BaseView, DisposableHost {
    protected RxPermissions rxPermissions;
    public TitleBar titleBar;
    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Created during onCreate, before the screen is shown, so subclasses can request
        // permissions from initView or initData.
        rxPermissions = new RxPermissions(this);
        setContentView(getLayoutId());
        // ButterKnife binds after setContentView, because it looks up views in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        titleBar = findViewById(R.id.title_bar);
        // Layouts without a title_bar view skip title setup; titleBar then stays null.
        if (titleBar != null) {
            setupTitleBar();
        }
        // initView runs first, so views are ready when initData starts loading.
        initView();
        initData();
    }

    protected void setupTitleBar() {
        // Subclasses hide the bar by returning false from hasTitleBar, and add a back arrow by
        // returning true from hasBackButton.
        titleBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);
        if (hasBackButton()) {
            titleBar.setLeftDrawable(R.mipmap.ic_back);
            titleBar.setLeftClick(v -> onBackPressed());
        }
    }

    @Override
    public void injectDependencies() {
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void showLoading() {
        // Created on first use and reused after that, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, true);
        }
        loadingDialog.showDialog();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never shown.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Toasts the message; close also finishes the screen.
     */
    @Override
    public void showMessage(String message, boolean close) {
        ToastUtils.showToast(this, message, false);
        if (close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog so its window does not outlive the screen.
        hideLoading();
        // Disposes every subscription added via addDisposable, so pending results do not reach a
        // destroyed screen.
        disposables.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
