/*
 * Starts WebViewActivity as a cashier page, with PayParams and PayWebViewHandler as its handler
 * class, then builds the page from the started intent. It checks that the title text and the
 * PayParams extra came through the intent. It also checks that the web view client intercepts the
 * verify-pay address but lets another address under the cashier load.
 */
package com.jaltalor.platform.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 cashier: the web page opens with the order, and reaching the verify page is taken over (polling starts). */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewHandlerTest {

    @Test
    public void cashierPageTakesOverTheVerifyUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The fourth constructor argument is the one read back below as suffix.
        PayWebViewHandler.PayParams params = new PayWebViewHandler.PayParams("albumId=42", "confirmPayAlbum_", "42", "_42");
        WebViewActivity.start(caller, "http://127.0.0.1:1/cashier", "收银台", params, PayWebViewHandler.class);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        // Only create() runs, which is enough for the views, the extras and the web view client to
        // be in place.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
        ViewGroup title = page.findViewById(R.id.title_view);
        // The title text is the second child of the title view.
        assertEquals("收银台", ((TextView) title.getChildAt(1)).getText().toString());
        assertEquals("_42", page.getExtra(PayWebViewHandler.PayParams.class).suffix);

        WebView webView = page.findViewById(R.id.web_view);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // true: the verify-pay address is taken over by the handler instead of loading in the
        // page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://api.audio-platform.example/home-h5-view-project/cashierDesk/pay#/verify-pay"));
        // false: other addresses, including ones under the cashier path, load normally.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/cashier/next"));
    }
}
