/*
 * Runs an Alipay PayTask on a new worker thread and reports its outcome to the listener on the
 * activity's UI thread. The listener must be set before payV2 is called.
 */
package com.raldalin.jilibusiness.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: PayTask runs off the UI thread, the answer comes back on it.
 */
public class AliPayV2 {

    public interface OnAliAuthV2ResultListener {
        void aliAuthV2Success(String authCode);

        void aliAuthV2Failed();
    }

    private Activity activity;
    private OnAliAuthV2ResultListener listener;

    public AliPayV2(Activity activity) {
        this.activity = activity;
    }

    public void setOnAliAuthV2ResultListener(OnAliAuthV2ResultListener listener) {
        this.listener = listener;
    }

    public void payV2(String orderInfo) {
        new Thread(() -> {
            // PayTask.payV2 blocks until the payment flow returns, which is why it runs off the UI
            // thread; true asks it to show its loading view.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            activity.runOnUiThread(() -> {
                // "9000" is the only paid status
                if ("9000".equals(result.get("resultStatus"))) {
                    // The raw "result" string is passed on as the success value.
                    listener.aliAuthV2Success(result.get("result"));
                } else {
                    listener.aliAuthV2Failed();
                }
            });
        }).start();
    }
}
