/*
 * Keeps the logged-in user's info and token in memory, mirrored in SpUtils storage under
 * "user_info" and "token" and loaded from there when the repository is constructed. Login,
 * fetchUserInfo and device binding update both the fields and storage after a successful response,
 * and clearLogin wipes both. Failed responses end the stream with ServerCodeErrorException, except
 * in bindDevice and resetPassword, which pass the response through. Requests run on the io
 * scheduler and deliver on the main thread.
 */
package com.dradetix.android.repository;

import com.dradetix.android.app.exception.ServerCodeErrorException;
import com.dradetix.android.entity.UserInfoBean;
import com.dradetix.android.entity.request.BindDeviceRequest;
import com.dradetix.android.entity.request.LoginRequest;
import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.service.api.UserApi;
import com.dradetix.baseproject.model.BaseModel;
import com.dradetix.baseproject.utils.SpUtils;
import com.dradetix.baseproject.utils.encrypt.PasswordEncryptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : 用户信息Model
 * </pre>
 */
public class UserRepository extends BaseModel<UserApi> {

    /**
     * Cached user; null when nothing was stored or after clearLogin. login and fetchUserInfo
     * replace it entirely, while bindDevice and logout change it in place.
     */
    private UserInfoBean userInfo;
    private String token;

    public UserRepository() {
        userInfo = SpUtils.getInstance().getObject("user_info", UserInfoBean.class);
        token = SpUtils.getInstance().getString("token");
    }

    @Override
    protected Class<UserApi> getServiceClass() {
        return UserApi.class;
    }

    /**
     * 绑定设备
     *
     * @param deviceNo   设备号
     * @param deviceType 设备类型
     */
    public Observable<BaseResponse> bindDevice(String deviceNo, String deviceType) {
        return getService().bindDevice(new BindDeviceRequest(deviceNo, deviceType))
                .map(response -> {
                    // Only a successful bind records deviceNo on the cached user and saves it, and
                    // a failed response is still emitted for the caller to inspect. This step
                    // reads userInfo, so a user must already be loaded.
                    if (response.isSuccess()) {
                        // 新的车机设备
                        userInfo.setDeviceNo(deviceNo);
                        SpUtils.getInstance().putObject("user_info", userInfo);
                    }
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return token;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public Observable<UserInfoBean> fetchUserInfo() {
        // The server copy replaces both the cached user and the stored entry, while the token is
        // left unchanged.
        return getService().getUserInfo().map(response -> {
            if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

            userInfo = response.getData();
            SpUtils.getInstance().putObject("user_info", userInfo);
            return userInfo;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The password is encrypted when this method is called, before subscription, and sent with the
     * fixed "XHK" value. The response is not checked here.
     */
    public Observable<BaseResponse> resetPassword(String newPassword) {
        // 密码加密
        String password = PasswordEncryptor.encrypt(newPassword);
        return getService().resetPassword(password, "XHK").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户登录
     *
     * @param username 用户名
     * @param password 用户密码
     * @return 登录结果
     */
    public Observable<UserInfoBean> login(String username, String password) {
        // The same "XHK" value is sent with the login request, and the password is passed as
        // given.
        return getService().login(new LoginRequest(username, password, "XHK"))
                .map(response -> {
                    if (!response.isSuccess())
                        throw new ServerCodeErrorException(response.getCode(), response.getMessage());

                    userInfo = response.getData();
                    // The token is taken from the user code, and both are stored so a new
                    // UserRepository restores the session from storage.
                    token = userInfo.getUserCode();
                    SpUtils.getInstance().putObject("user_info", userInfo);
                    SpUtils.getInstance().putString("token", token);
                    return userInfo;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 退出登录: forgets the token and the user info on this phone (the server's logout unbinds the device).
     */
    public void clearLogin() {
        // Runs locally and synchronously with no request, so the server logout and this local
        // clearing are separate calls.
        userInfo = null;
        token = null;
        SpUtils.getInstance().remove("user_info");
        SpUtils.getInstance().remove("token");
    }

    public Observable<BaseResponse> logout() {
        return getService().logout()
                .map(new Function() {
                    // On success only the device number is blanked and the user saved again; the
                    // token and user stay in place until clearLogin removes them.
                    public BaseResponse checkLogout(BaseResponse response) throws Exception {
                        if (!response.isSuccess())
                            throw new ServerCodeErrorException(response);

                        userInfo.setDeviceNo("");
                        SpUtils.getInstance().putObject("user_info", userInfo);

                        return response;
                    }

                    @Override
                    public Object apply(Object o) throws Exception {
                        return checkLogout((BaseResponse) o);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
