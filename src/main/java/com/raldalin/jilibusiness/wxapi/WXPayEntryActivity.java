/*
 * Receives WeChat's callback intent and lets the SDK parse it. It hands a response's errCode to
 * the last WXPay that sent a request, then closes itself. Requests from WeChat are ignored.
 */
package com.raldalin.jilibusiness.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the payment answer; it goes to the WXPay that sent the request.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXPay.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // If no request was sent in this process, current is null and the answer is dropped, but
        // finish runs either way.
        if (WXPay.current != null) {
            WXPay.current.onPayResult(baseResp.errCode);
        }
        finish();
    }
}
