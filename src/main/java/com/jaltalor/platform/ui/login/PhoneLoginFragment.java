/*
 * Lets the user sign in with a phone number and a code sent to it. initViews wires both inputs,
 * their icon swaps, a tap-to-clear area on the phone field, the get-code and login buttons and a
 * link to AccountLoginFragment. initPresenter builds a VerifyCodeLogin whose callback drives the
 * UI. requestCode and loginWithCode check input and call the presenter; when it reports a message,
 * startCountdown locks the get-code button for 60 seconds through ResendCodeButton. The countdown
 * timer and anything else registered through addSubscription share one lazily created set that
 * onDestroy unsubscribes.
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
import com.jaltalor.platform.auth.account.VerifyCodeLogin;
import com.jaltalor.platform.module.watcher.TextWatcherAdapter;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.TipsUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.concurrent.TimeUnit;

/**
 * desc   : 手机号登录
 */
public class PhoneLoginFragment extends Fragment implements SubscriptionEnable {
    private TextView phoneInput;
    private TextView codeInput;
    private ImageView phoneIcon;
    private ImageView codeIcon;
    private TextView loginButton;
    private ResendCodeButton codeButton;
    /**
     * A new one is built on each onCreateView, and requestCode and loginWithCode use it without a
     * null check.
     */
    private VerifyCodeLogin presenter;

    private void initViews(View rootView) {
        phoneInput = rootView.findViewById(R.id.et_phone_number);
        codeInput = rootView.findViewById(R.id.et_valid_code);
        phoneIcon = rootView.findViewById(R.id.icon_mobile);
        codeIcon = rootView.findViewById(R.id.icon_code);
        loginButton = rootView.findViewById(R.id.btn_login);
        TextView getCodeButton = rootView.findViewById(R.id.btn_get_code);
        // Wraps the get-code view so its countdown text, enabled state and color change together.
        codeButton = new ResendCodeButton(getCodeButton);
        //获取验证码
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        //登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithCode();
            }
        });
        // Only the two watchers below turn it on, once both fields have text.
        loginButton.setEnabled(false);

        //手机号输入框监听,修改icon颜色
        phoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                //验证确定按钮是否可点击
                if (!TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(codeInput.getText().toString())) {
                    loginButton.setEnabled(true);
                }

                if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                    phoneIcon.setImageResource(R.mipmap.jaltalor_login_icon_mob_h);
                } else {
                    phoneIcon.setImageResource(R.mipmap.jaltalor_login_icon_mobl);
                }
            }
        });
        //验证码输入框监听，修改icon颜色
        codeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                //验证确定按钮是否可点击
                if (!TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(codeInput.getText().toString())) {
                    // Enabled from either watcher, and never disabled again here.
                    loginButton.setEnabled(true);
                }

                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    codeIcon.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng_h);
                } else {
                    codeIcon.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng);
                }
            }
        });

        //清空输入号码
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable.
                Drawable drawable = phoneInput.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // With width 600, right padding 20 and a 48-wide icon, a release at x above 532
                // clears the number; touches anywhere else fall through.
                if (event.getX() > phoneInput.getWidth() - phoneInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    phoneInput.setText("");
                }
                // Always false, so the text field still handles the touch itself.
                return false;
            }
        });

        rootView.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换登录方式
                if (getActivity() instanceof LoginHost) {
                    ((LoginHost) getActivity()).replaceFragment(new AccountLoginFragment(), true);
                }
                TraceReporter.reportButtonClick(TraceButton.LOGIN_PAGE_BTN_PASSWORD, null);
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
        presenter = new VerifyCodeLogin(this, new VerifyCodeLogin.VerifyCodeCallback() {
            @Override
            public void onLoginSuccess(AuthToken authToken, UserProfile userProfile) {
                // Credential and profile are stored before the event is posted and the host is
                // told, so code reacting to either can read them from SessionManager.
                SessionManager.getInstance().setCredential(authToken);
                SessionManager.getInstance().setProfile(userProfile);
                RxEventBus.getInstance().post(1, new RxEventMessage(1, null));
                if (getActivity() instanceof FragmentHost) {
                    ((FragmentHost) getActivity()).callLoginSuccess(authToken, userProfile);
                } else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onMessage(String msg) {
                // The countdown starts only from this callback, so the get-code button stays
                // usable until the presenter calls it; the two error callbacks only show a toast.
                showToast(msg);
                startCountdown();
            }

            @Override
            public void onVerifyCodeError(String msg) {
                showToast(msg);
            }

            @Override
            public void onLoginError(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Held so the tick callback can cancel its own timer. It is also added to subscriptions, so
     * onDestroy stops a countdown that is still running.
     */
    private Subscription timerSubscription;

    private void startCountdown() {
        // Disabling first shows the last stored seconds, 60 before any countdown, until the first
        // tick overwrites it.
        codeButton.setResendState(false);

        // With an initial delay of 0 and a period of 1 second, ticks count 0, 1, 2 and so on.
        addSubscription(timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // Tick 0 shows 60, tick 59 shows 1, and tick 60 restores the button and
                        // cancels the timer, so the label counts 60 down to 1.
                        if (tick >= 60) {
                            codeButton.setResendState(true);
                            if (null != timerSubscription) {
                                timerSubscription.unsubscribe();
                            }
                            return;
                        }
                        codeButton.updateCountdown(60 - tick.intValue());
                    }
                }));
    }

    private void loginWithCode() {
        String phone = phoneInput.getText().toString();
        // The phone is checked first and gets focus when both fields are empty. These checks
        // matter because the login button stays enabled after a field is emptied.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.requestFocus();
            showToast("请输入手机号");
            return;
        }
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeInput.requestFocus();
            showToast("请输入验证码");
            return;
        }
        presenter.loginByVerifyCode(phone, code);
    }

    private void requestCode() {
        String phone = phoneInput.getText().toString();
        // A code request needs only the phone number, and the countdown does not start here but
        // from onMessage.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.requestFocus();
            showToast("请输入手机号");
            return;
        }
        presenter.requestVerifyCode(phone);
    }

    private CompositeSubscription subscriptions;

    /**
     * The null check covers a fragment that never registered anything, not even a countdown.
     */
    public void clearSubscriptions() {
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Created on the first call, which is normally the first startCountdown.
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_phone, null);
        initViews(rootView);
        initPresenter();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops a running countdown together with any other registered subscription.
        clearSubscriptions();
        super.onDestroy();
    }

    /**
     * 重新发送验证码
     */
    public class ResendCodeButton {
        private TextView button;
        /**
         * The last value shown by updateCountdown, which setResendState(false) shows again. It
         * starts at 60 and holds 1 after a full countdown.
         */
        private int seconds = 60;

        public ResendCodeButton(TextView textView) {
            button = textView;
        }

        /**
         * Stores the value so a later setResendState(false) repeats it.
         */
        public void updateCountdown(int seconds) {
            this.seconds = seconds;
            button.setText(this.seconds + "s后重新获取");
        }

        public void setResendState(boolean on) {
            // On gives the default label, enabled state and the first text color; off gives the
            // countdown label, disabled state and the second color.
            if (on) {
                button.setText("获取验证码");
                button.setEnabled(true);
                button.setTextColor(0xFFFE6031);
            } else {
                updateCountdown(seconds);
                button.setEnabled(false);
                button.setTextColor(0xBBAAAAAA);
            }
        }
    }
}
