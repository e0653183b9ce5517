/*
 * Bridges a Flutter screen to WeChat login, WeChat pay and Alipay over one method channel. For the
 * WeChat calls, the channel's Result is stored in loginResult or payResult and completed later
 * through deliverLoginResult or deliverPayResult. Alipay instead runs its pay call off the main
 * thread and replies directly on the main thread.
 */
package com.dradetix.android.ui;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dradetix.android.entity.pay.PayResult;
import com.dradetix.android.rx.ListObserver;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MediaActivity extends FlutterActivity {
    /**
     * Pending reply for the latest wxLogin call, or null when none is waiting; each new wxLogin
     * call overwrites it.
     */
    private MethodChannel.Result loginResult = null;
    private MethodChannel.Result payResult = null;

    /**
     * Completes the pending login once: a null or empty openID reports error code -1, anything
     * else succeeds with the id. Clearing the field turns repeat deliveries into no-ops.
     */
    public void deliverLoginResult(String openID) {
        if (null != loginResult) {
            if (TextUtils.isEmpty(openID))
                loginResult.error("-1", "微信登录失败", null);
            else
                loginResult.success(openID);
            loginResult = null;
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel name must match the Dart side, and the method name picks the branch.
        new MethodChannel(flutterEngine.getDartExecutor(), "com.dradetix.netradio/plugin")
                .setMethodCallHandler((call, result) -> {
                    String method = call.method;
                    if ("wxLogin".equals(method)) {
                        loginResult = result;
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "1";
                        WXAPIFactory.createWXAPI(MediaActivity.this, "YOUR_WECHAT_APP_ID").sendReq(req);
                    } else if ("wxPay".equals(method)) {
                        payResult = result;
                        // Arguments arrive as a map of prepay fields; a missing key leaves the
                        // matching PayReq field null.
                        HashMap dataHashMap = ((HashMap) call.arguments());
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = (String) dataHashMap.get("partnerid");
                        request.prepayId = (String) dataHashMap.get("prepayid");
                        request.nonceStr = (String) dataHashMap.get("noncestr");
                        request.timeStamp = (String) dataHashMap.get("timestamp");
                        request.packageValue = (String) dataHashMap.get("package");
                        request.sign = (String) dataHashMap.get("sign");
                        request.extData = (String) dataHashMap.get("ext_data");
                        request.signType = (String) dataHashMap.get("sign_type");
                        // Only dispatches the request; the outcome reaches Flutter through
                        // deliverPayResult.
                        msgApi.sendReq(request);
                    } else if ("aliPay".equals(method)) {
                        // The argument is the order string; payV2 runs on an io thread, and true
                        // asks the SDK to show its loading UI.
                        Observable.just((String) call.arguments)
                                .subscribeOn(Schedulers.io())
                                .map(orderInfo -> {
                                    PayTask alipay = new PayTask(MediaActivity.this);
                                    Map<String, String> resultMap = alipay.payV2(orderInfo, true);
                                    return new PayResult(resultMap);
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ListObserver<PayResult>(null) {
                                    // Here payResult is the callback parameter, not the pending
                                    // field; this branch answers through result directly and
                                    // leaves the field untouched.
                                    @Override
                                    protected void onSuccess(PayResult payResult) {
                                        if (payResult.isSuccess()) {
                                            result.success(true);
                                        } else {
                                            result.error("-1", payResult.getMemo(), null);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Mirrors deliverLoginResult for WeChat pay: success sends true, failure sends error code -1,
     * then the pending result is cleared.
     */
    public void deliverPayResult(boolean isSuccess) {
        if (null != payResult) {
            if (isSuccess)
                payResult.success(true);
            else
                payResult.error("-1", "微信支付失败", null);
            payResult = null;
        }
    }
}
