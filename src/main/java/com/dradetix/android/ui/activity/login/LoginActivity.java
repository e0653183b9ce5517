/*
 * Login screen: a button tap reads the trimmed phone and code fields and calls
 * UserRepository.login through ApiClient. On success it shows a message and closes.
 */
package com.dradetix.android.ui.activity.login;

import android.widget.EditText;

import com.dradetix.android.entity.UserInfoBean;
import com.dradetix.android.repository.UserRepository;
import com.dradetix.android.rx.ApiObserver;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.netradio.tingduoduo.R;

/**
 * 登录: signs in by phone number and verification code; the repository keeps the token and the user.
 */
public class LoginActivity extends BaseTitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.bt_login).setOnClickListener(v -> login());
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getTitleText() {
        return "登录";
    }

    private void login() {
        String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString().trim();
        String code = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();
        // This screen is both host and view: the subscription joins its disposables, cleared in
        // onDestroy, and an error message is toasted.
        ApiClient.create(UserRepository.class).login(phone, code).subscribe(new ApiObserver<UserInfoBean>(this, this) {
            @Override
            protected void onSuccess(UserInfoBean userInfo) {
                // close = true makes showMessage finish the screen after the toast.
                showMessage("登录成功", true);
            }
        });
    }
}
