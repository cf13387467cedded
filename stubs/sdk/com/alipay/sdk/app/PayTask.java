/*
 * Stand-in for the Alipay SDK's PayTask (billing, not rebuilt here). It answers every payment as
 * not made (resultStatus 6001); only a test's own call to answerPaid may make it answer 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void answerPaid(boolean paid) {
        resultStatus = paid ? "9000" : "6001";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "stand-in: " + orderInfo);
        return result;
    }
}
