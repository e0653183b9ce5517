package com.dradetix.android.ui;

import com.alipay.sdk.app.PayTask;
import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.ui.activity.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
 * The media screen's bridge to its (absent) Flutter pages: sign-in and payment answers go back to the page that
 * asked; payment stays unpaid unless the payment service says paid.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    private final List<String> answers = new ArrayList<>();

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

    @After
    public void tearDown() {
        PayTask.setPaid(false);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void signInAndPaymentAnswersReachThePageThatAsked() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        BluetoothUtils.openMedia();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        DartExecutor dart = media.getFlutterEngine().getDartExecutor();
        String channel = "com.dradetix.netradio/plugin";

        dart.invokeMethod(channel, "aliPay", "order-1", answer("aliPay"));
        PayTask.setPaid(true);
        dart.invokeMethod(channel, "aliPay", "order-2", answer("aliPay"));

        dart.invokeMethod(channel, "wxLogin", null, answer("wxLogin"));
        media.deliverLoginResult("");
        dart.invokeMethod(channel, "wxLogin", null, answer("wxLogin"));
        media.deliverLoginResult("open-id-1");
        media.deliverLoginResult("open-id-2");

        HashMap<String, String> order = new HashMap<>();
        order.put("prepayid", "wx-1");
        dart.invokeMethod(channel, "wxPay", order, answer("wxPay"));
        media.deliverPayResult(false);

        assertEquals("[aliPay -1 支付服务不可用, aliPay ok true, wxLogin -1 微信登录失败, wxLogin ok open-id-1, wxPay -1 微信支付失败]",
                answers.toString());
    }
}
