/*
 * Builds a webpage share message with a title, a description and an optional thumbnail, and stores
 * the request in the static req. It sends the request through the WeChat SDK, or only shows a
 * toast when the app is not installed.
 */
package com.raldalin.jilibusiness.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.raldalin.jilibusiness.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享网页: flag 0 好友, otherwise 朋友圈.
 */
public class WXShare {

    /**
     * The last request built, of any WXShare.
     */
    public static SendMessageToWX.Req req;
    private IWXAPI api;

    public WXShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, WXPay.APP_ID);
        api.registerApp(WXPay.APP_ID);
    }

    public void wechatShare(int flag, String url, String title, String description, Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two shares in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Example: flag 0 shares to a chat, while 1 or any other value shares to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
        } else {
            api.sendReq(req);
        }
    }
}
