// Stand-in for the Alipay SDK (not the real library): no payment service is reachable, so payV2 always answers unpaid
// (resultStatus "6001", memo "用户取消"). Only a test's own call to setTestResultStatus (e.g. "9000" = paid) changes that
// answer; the app never calls it. setTestResultStatus(null) restores the unpaid answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String testResultStatus;

    public PayTask(Activity activity) {
    }

    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus == null ? "6001" : testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        return result;
    }
}
