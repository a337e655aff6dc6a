package com.raldalin.jilibusiness.pop;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.wxapi.WXShare;

/**
 * Shares the app page to a WeChat friend (scene 0) or to Moments (scene 1).
 */
public class ShowShar extends ShowSharW {

    public ShowShar(Context context) {
        super(context);
        setHintDialogListener((from, scene, str) -> new WXShare(context).wechatShare(scene,
                "http://www.appserver.example/home/share?type=app", "集利APP", "集利短视频，看视频领红包",
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)));
    }
}
