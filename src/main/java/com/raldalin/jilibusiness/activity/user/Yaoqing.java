/*
 * Shows the user's invitation page: avatar, QR code, invite code, nickname and phone, all taken
 * from the center-data request made in initdata. Once httpReturnSucceed has stored userBean, two
 * actions use it. The share button opens a chooser that sends a link with the invite code to
 * WeChat friends (position 0) or Moments (position 1). The copy button puts the invite code on the
 * clipboard. Both actions do nothing until userBean is set.
 */
package com.raldalin.jilibusiness.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.bean.UserBean;
import com.raldalin.jilibusiness.pop.ShowSharW;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.Interface.HintDialogListener;
import com.raldalin.jilibusiness.wxapi.WXShare;

public class Yaoqing extends BaseActivity {
    private TextView title_text;
    private ImageView iv_qz;
    private ImageView iv_user;
    private TextView tv_number;
    private TextView tv_nikename;
    private TextView tv_phone;

    /**
     * The launcher icon, decoded once in initView and reused as the thumbnail for every share.
     */
    private Bitmap sharedBit;
    private WXShare wxShare;
    private UserBean userBean;

    private ClipData mClipData;
    private ClipboardManager cm;

    @Override
    protected void initView() {
        findViewById(R.id.tv_title_back).setOnClickListener(v->finish());
        title_text=findViewById(R.id.title_text);
        iv_qz=findViewById(R.id.iv_qz);
        iv_user=findViewById(R.id.iv_user);
        tv_number=findViewById(R.id.tv_number);
        tv_nikename=findViewById(R.id.tv_nikename);
        tv_phone=findViewById(R.id.tv_phone);
        wxShare = new WXShare(mContext);
        sharedBit = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
    }

    @Override
    protected void initdata() {
        title_text.setText("二维码邀请");

        GetUserInfo();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userBean is set only by the center-data reply, so a tap before it arrives is
                // ignored.
                if(userBean==null){
                    return;
                }
                ShowSharW showSharW = new ShowSharW(mContext);
                showSharW.setHintDialogListener(new HintDialogListener() {
                    @Override
                    public void clickConfirmButtons(int from, int position, String mStr) {
                        switch (position){

                            case 0://微信好友
                                // The first argument picks the target: 0 for a friend and 1 for
                                // Moments, with the same link and text in both cases.
                                wxShare.wechatShare(0,"http://www.appserver.example/home/share?type=user&invitecode="+userBean.getInviteCode(), "集利APP", "集利邀请您一起来赚钱",sharedBit);

                                break;
                            case 1://朋友圈
                                wxShare.wechatShare(1,"http://www.appserver.example/home/share?type=user&invitecode="+userBean.getInviteCode(), "集利APP", "集利邀请您一起来赚钱",sharedBit);

                                break;
                        }
                    }
                });

                showSharW.showDialog();
            }
        });


        findViewById(R.id.im_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userBean==null){
                    return;
                }
                // A fresh clip with a null label, holding only the invite code, replaces the
                // current clipboard content.
                cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                 mClipData = ClipData.newPlainText(null, userBean.getInviteCode());
                 cm.setPrimaryClip(mClipData);
                 //给用户一个提示
                 showToast("复制成功");

            }
        });
    }


    public void GetUserInfo(){
        requestData("https://api.appserver.example/api/user/get_center_data",null);
    }

    @Override
    protected void httpReturnSucceed(JSONObject data, String url) {
        // The URL must equal the string passed to requestData exactly; any other URL falls through
        // to the base class only.
        switch(url) {
            case "https://api.appserver.example/api/user/get_center_data":
                userBean= JSON.parseObject(data.toJSONString(),UserBean.class);
                UpUi();
                break;

        }
        super.httpReturnSucceed(data, url);
    }

    /**
     * userBean is dereferenced without a check; the only shown caller runs right after userBean is
     * parsed.
     */
    public void UpUi(){

        AtyUtils.loadImageByUrl(mContext,userBean.getAvatarUrl(),iv_user);

        AtyUtils.loadImageByUrl(mContext,userBean.getQrcodeImage(),iv_qz);

        tv_number.setText(userBean.getInviteCode());//邀请码

        tv_nikename.setText(userBean.getNickName());
        tv_phone.setText(userBean.getPhone());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_yaoqing;
    }

}
