/*
 * Offers quick login through OauthLoginLauncher, plus a link to phone login. The quick-login click
 * builds the launcher on first use and calls requestQuickLogin, then disables the button until a
 * failure turns it back on. The launcher starts activities through this fragment, so their results
 * come back to onActivityResult, which forwards them to it. On success the session is stored and
 * onLoginSuccess hands off to the host. When the launcher reports the app is not installed,
 * AccountLoginFragment is swapped in.
 */
package com.jaltalor.platform.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.auth.oauth.OauthLoginLauncher;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SafeClickListener;
import com.jaltalor.platform.util.TipsUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * desc   : 快速登录
 */
public class FastLoginFragment extends Fragment implements SubscriptionEnable {

    /**
     * Null until the first quick-login click, and onActivityResult skips forwarding while it is
     * null.
     */
    private OauthLoginLauncher presenter;

    private void initViews(View rootView) {
        View fastLoginButton = rootView.findViewById(R.id.btn_fast_login);
        fastLoginButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                initPresenter(fastLoginButton);
                // Disabled once the request starts; onLoginFailed is the only place that turns it
                // back on.
                fastLoginButton.setEnabled(false);
                TraceReporter.reportButtonClick(TraceButton.LOGIN_PAGE_BTN_APP_QUICK, null);
            }
        });
        View phoneLoginButton = rootView.findViewById(R.id.btn_phone_login);
        phoneLoginButton.setVisibility(View.VISIBLE);
        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof LoginHost) {
                    ((LoginHost) getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
                TraceReporter.reportButtonClick(TraceButton.LOGIN_PAGE_BTN_PHONE, null);
            }
        });
    }

    private void initPresenter(View fastLoginButton) {
        // Reused across clicks, so the callback keeps the button captured on the first click, and
        // each click still calls requestQuickLogin.
        if (null == presenter) {
            presenter = new OauthLoginLauncher(getActivity(), new OauthLoginLauncher.OauthCallback() {
                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    // Starting through the fragment's own startActivityForResult makes the result
                    // arrive in this fragment's onActivityResult.
                    FastLoginFragment.this.startActivityForResult(intent, requestCode);
                }

                @Override
                public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
                    SessionManager.getInstance().setCredential(authToken);
                    SessionManager.getInstance().setProfile(userProfile);
                    // Credential and profile are stored before the event is posted and the host is
                    // told, so code reacting to either can read them from SessionManager.
                    RxEventBus.getInstance().post(1, new RxEventMessage(1, null));
                    FastLoginFragment.this.onLoginSuccess(authToken, userProfile);
                }

                @Override
                public void onLoginFailed(String msg) {
                    fastLoginButton.setEnabled(true);
                    Logger.log("LoginTAG", "onLoginFailure()", msg);
                    ToastUtils.showToastText(TipsUtils.checkErrorMsg(msg, "登录失败"));
                }

                @Override
                public void onAppNotInstalled(String msg) {
                    ToastUtils.showToastText(TipsUtils.checkErrorMsgDefault(msg));
                    // Without a LoginHost activity the toast is the only effect.
                    if (getActivity() instanceof LoginHost) {
                        ((LoginHost) getActivity()).replaceFragment(new AccountLoginFragment(), true);
                    }
                }
            }, this);
        }
        presenter.requestQuickLogin();
    }

    /**
     * Protected, so a subclass can change what follows once the session is stored. A FragmentHost
     * activity receives the result, and any other activity shows a toast and is finished.
     */
    protected void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
        if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).callLoginSuccess(authToken, userProfile);
        } else {
            ToastUtils.showToastText("登录成功");
            getActivity().finish();
        }
    }

    private CompositeSubscription subscriptions;

    public void clearSubscriptions() {
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != presenter) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No launcher is built here; that waits for the first quick-login click.
        View rootView = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_enter, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels subscriptions registered through addSubscription, whose set is created lazily
        // there.
        clearSubscriptions();
        super.onDestroy();
    }
}
