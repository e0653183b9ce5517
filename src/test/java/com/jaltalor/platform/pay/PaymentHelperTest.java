package com.jaltalor.platform.pay;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.logic.user.AlbumSubscriptionApiTest;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying: the order for the signed-in user opens in the cashier page, and nothing counts as bought until paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest {

    @Test
    public void buyingATrackOpensTheCashierWithTheOrderAndLeavesTheAlbumUnbought() throws Exception {
        AlbumSubscriptionApiTest.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] result = new String[1];
        PaymentHelper.payTrack("1003", "10031", activity, 12, new SimpleSubscriptionEnable(), new PaymentHelper.PaymentCallback() {
            @Override
            public void onSuccess() {
                result[0] = "cashier";
            }

            @Override
            public void onFailure() {
                result[0] = "failed";
            }
        });
        await(() -> result[0] != null);
        assertEquals("cashier", result[0]);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("mUrl").endsWith("/openapi-jaltalor/open_pay/v2/prepare_order"));
        assertEquals(PayWebViewHandler.class.getName(), intent.getStringExtra("callback"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).get();
        PayWebViewHandler.PayParams order = page.getExtra(PayWebViewHandler.PayParams.class);
        assertEquals("confirmPayTrack_", order.type);
        assertEquals("10031", order.id);
        assertEquals("1003", order.suffix);
        String token = SessionManager.getInstance().getCredential().getAccessToken();
        assertTrue(order.postData, order.postData.contains("access_token=" + token));
        assertTrue(order.postData, order.postData.contains("distribute_item_type=2&pay_content=10031"));

        final Boolean[] bought = new Boolean[1];
        HasBoughtAlbumChecker.checkAlbumBought("1003").subscribe(b -> bought[0] = b);
        await(() -> bought[0] != null);
        assertFalse(bought[0]);
    }
}
