/*
 * Exercises MediaActivity's method channel by invoking its methods through the Flutter engine's
 * DartExecutor and recording each reply as text in answers. aliPay is answered from PayTask's paid
 * flag, while wxLogin and wxPay are answered only after wechatAnswers replays a WeChat response
 * into the app's entry activities. The final assertion checks the whole ordered list of replies,
 * and tearDown restores PayTask's flag and the Rx scheduler hooks.
 */
package com.dradetix.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.ui.activity.AboutActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media screen's bridge to its (absent) Flutter pages: sign-in and payment answers (WeChat's through its entry
 * screens) go back to the page that asked; payment stays unpaid unless the payment service says paid.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * Replies in arrival order, written as "<call> ok <result>" or "<call> <code> <message>"; the
     * final assertion compares the list as a whole.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Tags each reply with the call's name so replies from different methods can be told apart by
     * their text.
     */
    private MethodChannel.Result answer(String call) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(call + " ok " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answers.add(call + " " + errorCode + " " + errorMessage);
            }
        };
    }

    /** WeChat answers as it does: its SDK's message channel, sent from WeChat's package to the app's entry screen. */
    @SuppressWarnings("unchecked")
    private static void wechatAnswers(String entry, BaseResp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the named entry screen under the app's wxapi subpackage, e.g.
        // WXEntryActivity becomes <package>.wxapi.WXEntryActivity.
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        // The response writes its fields into the bundle the SDK sends.
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name as the sender; send starts the target activity
        // on the application, where the shadow records the intent.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The token extra is added to the recorded intent before an activity is built from it.
        Intent answer = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The class registered for the intent is resolved from the manifest and built, so the
        // reply passes through the app's real entry screen.
        String registered = app.getPackageManager().resolveActivity(answer, 0).activityInfo.name;
        Robolectric.buildActivity((Class<Activity>) Class.forName(registered), answer).setup();
    }

    @After
    public void tearDown() {
        // Resets the static paid flag the test set, so later tests start unpaid.
        PayTask.setPaid(false);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void signInAndPaymentAnswersReachThePageThatAsked() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // openMedia starts MediaActivity from the running AboutActivity, and the recorded intent
        // is used to build the screen.
        BluetoothUtils.openMedia();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        DartExecutor dart = media.getFlutterEngine().getDartExecutor();
        String channel = "com.dradetix.netradio/plugin";

        // While PayTask is unpaid this order gets an error; after setPaid(true) the second order
        // succeeds with true.
        dart.invokeMethod(channel, "aliPay", "order-1", answer("aliPay"));
        PayTask.setPaid(true);
        dart.invokeMethod(channel, "aliPay", "order-2", answer("aliPay"));

        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Each wxLogin stays pending until an entry screen delivers WeChat's reply: the cancelled
        // reply yields an error, and the one with code-1 succeeds with that code.
        dart.invokeMethod(channel, "wxLogin", null, answer("wxLogin"));
        wechatAnswers("WXEntryActivity", refused);
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.code = "code-1";
        dart.invokeMethod(channel, "wxLogin", null, answer("wxLogin"));
        wechatAnswers("WXEntryActivity", signedIn);
        // A result delivered with no login pending adds no reply, as the list ends without code-2.
        media.deliverLoginResult("code-2");

        HashMap<String, String> order = new HashMap<>();
        order.put("prepayid", "wx-1");
        dart.invokeMethod(channel, "wxPay", order, answer("wxPay"));
        // A default PayResp is enough for wxPay to succeed with true.
        wechatAnswers("WXPayEntryActivity", new PayResp());

        assertEquals("[aliPay -1 支付服务不可用, aliPay ok true, wxLogin -1 微信登录失败, wxLogin ok code-1, wxPay ok true]",
                answers.toString());
    }
}
