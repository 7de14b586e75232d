// Stand-in for the Alipay SDK's PayTask (billing, not served): no payment is made; every payV2
// answers unpaid, as the user-cancelled result (resultStatus 6001). Only a test's own call to
// setResultStatusForTests may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that later payV2 calls answer. */
    public static void setResultStatusForTests(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
