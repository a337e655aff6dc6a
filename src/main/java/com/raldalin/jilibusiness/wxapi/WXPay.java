/*
 * Turns server payment data into a PayReq, sends it through the WeChat SDK, and reports paid,
 * cancelled or failed to a listener. The WXPay that sends a request is stored in the static
 * current. WXPayEntryActivity later passes WeChat's errCode to that instance's onPayResult. A
 * listener must be set before genPayReq, since both early failure paths and the later answer call
 * it.
 */
package com.raldalin.jilibusiness.wxapi;

import android.app.Activity;

import com.raldalin.jilibusiness.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: sends the PayReq; WeChat's answer comes back through WXPayEntryActivity.
 */
public class WXPay {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    public interface OnWxPayResultListener {
        void payWxSuccess();

        void payWxFailed();

        void payWxCancel();
    }

    // The instance that sent the last request; WXPayEntryActivity hands WeChat's answer to it.
    static WXPay current;

    private IWXAPI api;
    private OnWxPayResultListener listener;

    public WXPay(Activity activity) {
        // Every construction registers the app id with the SDK before any request can be sent.
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
    }

    public void setOnWxPayResultListener(OnWxPayResultListener listener) {
        this.listener = listener;
    }

    public void genPayReq(WXPayData data) {
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackage();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();
        req.sign = data.getSign();
        // current is set before the install check, so an answer that arrives later still reaches
        // this instance, even after an early failure was reported.
        current = this;
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            listener.payWxFailed();
        } else if (!api.sendReq(req)) { // false: the request was refused
            listener.payWxFailed();
        }
    }

    /**
     * WeChat's errCode: 0 paid, -2 cancelled, anything else failed.
     */
    void onPayResult(int errCode) {
        if (errCode == 0) {
            listener.payWxSuccess();
        } else if (errCode == -2) {
            listener.payWxCancel();
        } else {
            listener.payWxFailed();
        }
    }
}
