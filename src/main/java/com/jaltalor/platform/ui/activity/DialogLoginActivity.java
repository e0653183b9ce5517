/*
 * Shows the login fragment in a transparent, full-window activity that looks like a dialog over
 * the previous screen. Login success, the close icon, a tap on the empty area and the back key all
 * end in finish(), which closes without an exit animation. replaceFragment swaps whatever sits in
 * the login container, and page show and hide are traced on resume and pause.
 */
package com.jaltalor.platform.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.login.FastLoginFragment;
import com.jaltalor.platform.ui.login.FragmentHost;
import com.jaltalor.platform.ui.login.LoginHost;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.ToastUtils;

/**
 * 描述: dialog弹窗页面的登录页。
 *
 */
public class DialogLoginActivity extends FragmentActivity implements FragmentHost, LoginHost {

    /**
     * The fragment currently placed in layout_login_content; replaceFragment removes it explicitly
     * and then records the new one, so at most one is tracked.
     */
    private Fragment lastFragment;

    @Override
    public void callLoginSuccess(AuthToken authToken, UserProfile user) {
        ToastUtils.showToastText("登录成功！");
        finish();
    }

    public void callUserCancel() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0,0 after super.finish() turns off the close animation; every close path here
        // goes through finish(), so none of them animates.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // callUserCancel() already calls finish() before the default back handling runs.
        callUserCancel();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_login_dialog);
        StatusBarUtils.setFullScreen(this);
        //设置window透明背景、全屏
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // replaceFragment never reads its addToBackStack argument, so no back-stack entry is
        // recorded whatever is passed.
        replaceFragment(new FastLoginFragment(), false);//home fragment不做返回栈记录。

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUserCancel();
            }
        };
        findViewById(R.id.iv_close_mao).setOnClickListener(closeListener);
        // The close icon and the empty area around the content share one listener, so both count
        // as a user cancel.
        findViewById(R.id.view_empty_content).setOnClickListener(closeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceReporter.reportPageHide(PageLayout.LOGIN_PAGE_DIALOG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceReporter.reportPageShow(PageLayout.LOGIN_PAGE_DIALOG);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // Despite its name, this holds a FragmentTransaction, not the manager.
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        if (lastFragment != null) {
            // The previous fragment is removed and the new one replaces the container in the same
            // transaction, so both changes commit together.
            fragmentManager.remove(lastFragment);
            lastFragment = null;
        }
        fragmentManager.replace(R.id.layout_login_content, fragment);
        fragmentManager.commit();
        lastFragment = fragment;
    }

}
