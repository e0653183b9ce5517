// Stand-in for the Alipay payment SDK (com.alipay.sdk, not served; a billing service): no payment is made, every
// order answers unpaid. Only a test's own call (setPaid) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * orderInfo is ignored here; Alipay's payV2 pays that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("memo", paid ? "" : "支付服务不可用");
        result.put("result", "");
        return result;
    }
}
