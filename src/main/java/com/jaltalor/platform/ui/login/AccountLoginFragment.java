/*
 * Lets the user sign in with an account name and a password. initViews wires both inputs, their
 * icon swaps, a tap-to-clear area on the account field, the login button and a link that swaps in
 * PhoneLoginFragment. initPresenter builds an AccountLogin whose callback stores the session on
 * success. Both run from onCreateView before the view is returned, so the presenter exists by the
 * time a click reaches attemptLogin, which checks both fields and calls loginByAccount.
 * Subscriptions registered through addSubscription are collected lazily and unsubscribed in
 * onDestroy.
 */
package com.jaltalor.platform.ui.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.common.widget.PasswordEditText;
import com.jaltalor.platform.auth.account.AccountLogin;
import com.jaltalor.platform.module.watcher.TextWatcherAdapter;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.TipsUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * desc   : 账户登录
 */
public class AccountLoginFragment extends Fragment implements SubscriptionEnable {

    /**
     * Account-and-password login screen. The login button starts disabled and is enabled from
     * either text watcher.
     */
    private TextView accountInput;
    private PasswordEditText passwordInput;
    private TextView loginButton;
    private ImageView accountIcon;
    private ImageView passwordIcon;
    /**
     * A new one is built each time onCreateView runs, and attemptLogin uses it without a null
     * check.
     */
    private AccountLogin presenter;

    private void initViews(View rootView) {
        accountInput = rootView.findViewById(R.id.et_account);
        passwordInput = rootView.findViewById(R.id.et_password);
        accountIcon = rootView.findViewById(R.id.icon_user);
        passwordIcon = rootView.findViewById(R.id.icon_pwd);
        loginButton = rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        // Starts disabled. Either text watcher enables it once both fields have text, and nothing
        // here disables it again.
        loginButton.setEnabled(false);
        // The eye icon starts in the state the password watcher uses for an empty field, with the
        // second flag false instead of read from the field.
        passwordInput.updateEyeIcon(false, false);

        accountInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                //验证确定按钮是否可点击
                if (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    loginButton.setEnabled(true);
                }

                //用户名icon替换
                if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                    accountIcon.setImageResource(R.mipmap.jaltalor_login_icon_user_h);
                } else {
                    accountIcon.setImageResource(R.mipmap.jaltalor_login_icon_user_n);
                }
            }
        });

        // The button check also runs in the account watcher, so the fields can be filled in
        // either order.
        passwordInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                //验证确定按钮是否可点击
                if (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    loginButton.setEnabled(true);
                }

                //密码icon替换
                if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                    passwordIcon.setImageResource(R.mipmap.jaltalor_login_icon_mima_h);
                    // Passing isPasswordVisible keeps the current show or hide state, so only the
                    // first flag follows whether the field has text.
                    passwordInput.updateEyeIcon(true, passwordInput.isPasswordVisible());
                } else {
                    passwordIcon.setImageResource(R.mipmap.jaltalor_login_icon_mima_n);
                    passwordInput.updateEyeIcon(false, passwordInput.isPasswordVisible());
                }
            }
        });

        //点击右侧图标清空账号
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right,
                // bottom order.
                Drawable drawable = accountInput.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // This is a hit test on the right drawable: with width 600, right padding 20 and a
                // 48-wide icon, only a release at x above 532 clears the field.
                if (event.getX() > accountInput.getWidth() - accountInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // Clearing fires the account watcher, which switches the icon back to its
                    // empty-field image.
                    accountInput.setText("");
                }
                // Returns false even after clearing, so the text field still handles the touch
                // itself.
                return false;
            }
        });

        View switchLogin = rootView.findViewById(R.id.tv_switch_login);
        // Made visible in code, whatever the layout sets.
        switchLogin.setVisibility(View.VISIBLE);
        switchLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swap needs a LoginHost activity; otherwise the click only reports the trace
                // event.
                if (getActivity() instanceof LoginHost) {
                    ((LoginHost) getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
                TraceReporter.reportButtonClick(TraceButton.LOGIN_PAGE_BTN_PHONE, null);
            }
        });
    }

    private void showToast(String message) {
        // Every toast in this fragment goes through TipsUtils.checkErrorMsgDefault first, fixed
        // texts included.
        message = TipsUtils.checkErrorMsgDefault(message);
        ToastUtils.showToastText(message);
    }

    private void initPresenter() {
        presenter = new AccountLogin(this, new AccountLogin.LoginCallback() {
            @Override
            public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
                // Credential and profile are stored before the event is posted and the host is
                // told, so code reacting to either can read them from SessionManager.
                SessionManager.getInstance().setCredential(authToken);
                SessionManager.getInstance().setProfile(userProfile);
                RxEventBus.getInstance().post(1, new RxEventMessage(1, null));
                // A FragmentHost activity decides what happens next, and any other activity gets a
                // success toast and is finished.
                if (getActivity() instanceof FragmentHost) {
                    ((FragmentHost) getActivity()).callLoginSuccess(authToken, userProfile);
                } else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                // This callback shows the message it receives, while onLoginError only logs its
                // message and shows a fixed failure text.
                showToast(msg);
            }

            @Override
            public void onLoginError(String msg) {
                Logger.d("AccountApi", "onLoginFailure()", msg);
                showToast("登录失败");
            }
        });
    }

    private void attemptLogin() {
        String username = accountInput.getText().toString();
        // The button stays enabled if a field is emptied after both were filled, so these checks
        // keep empty values from reaching loginByAccount. The account is checked first, so it gets
        // focus when both fields are empty.
        if (TextUtils.isEmpty(username)) {
            accountInput.requestFocus();
            showToast("请输入账号");
            return;
        }
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordInput.requestFocus();
            showToast("请输入密码");
            return;
        }
        presenter.loginByAccount(username, password);
    }

    /**
     * Created on the first addSubscription call, so it stays null if nothing is ever registered.
     */
    private CompositeSubscription subscriptions;

    @Override
    public void addSubscription(Subscription subscription) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_account, null);
        initViews(rootView);
        initPresenter();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels whatever was registered through addSubscription before the fragment is torn
        // down.
        clearSubscriptions();
        super.onDestroy();
    }

    public void clearSubscriptions() {
        // The null check covers a fragment that never registered anything.
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }
}
