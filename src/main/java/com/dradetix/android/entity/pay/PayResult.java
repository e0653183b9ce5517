package com.dradetix.android.entity.pay;

import java.util.Map;

/**
 * The answer of an Alipay order: status "9000" is paid, memo tells why not.
 */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    /**
     * A missing key leaves its field null, and a null status is not success.
     */
    public PayResult(Map<String, String> result) {
        resultStatus = result.get("resultStatus");
        memo = result.get("memo");
    }

    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }

    public String getMemo() {
        return memo;
    }
}
