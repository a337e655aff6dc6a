/*
 * Shows the user's profile page. It loads user-center data on resume, draws it through UpUi, and
 * sends taps to other screens, a sign-in dialog, a phone-call prompt, the invite-code clipboard
 * and a QR-code dialog. onResume sends the user-center request when AtyUtils.isStringEmpty reports
 * true for key_token, and otherwise writes placeholder texts. Every response comes back through
 * httpReturnSucceed, chosen by URL. The user-center case stores userBean, which the copy and
 * QR-code taps need, and ContinuityDays, which the sign-in dialog shows and a successful sign-in
 * increments. onClick drops every tap while APP.instance.no_login() returns true.
 */
package com.raldalin.jilibusiness.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.APP;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.HelpList;
import com.raldalin.jilibusiness.activity.MyVidioList;
import com.raldalin.jilibusiness.activity.user.FaceBacke;
import com.raldalin.jilibusiness.activity.user.MyLove;
import com.raldalin.jilibusiness.activity.user.MyMoneyBag;
import com.raldalin.jilibusiness.activity.user.MytuanDui;
import com.raldalin.jilibusiness.activity.user.Setting;
import com.raldalin.jilibusiness.activity.user.UserInfo;
import com.raldalin.jilibusiness.activity.user.Yaoqing;
import com.raldalin.jilibusiness.base.BaseFragment;
import com.raldalin.jilibusiness.bean.UserBean;
import com.raldalin.jilibusiness.pop.QiandaoDialog;
import com.raldalin.jilibusiness.pop.ShowQzDialog;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.DialogUtils;
import com.raldalin.jilibusiness.utils.Interface.HintDialogListener;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;
import com.raldalin.jilibusiness.view.CustomMenu;

public class FragmentMy extends BaseFragment {


    private LinearLayout bannerContainer;
    private ImageView iv_user;
    private ConstraintLayout con_user;
    private ImageView tv_title_back;

    private CustomMenu cussetting;
    private CustomMenu custom_vip;
    private TextView tv_nikename;
    private QiandaoDialog qiandaoDialog;


    private TextView tv_vialcode;
    private CustomMenu custom_tuangou;
    private ClipboardManager myClipboard;
    private TextView tv_balance;
    private TextView tv_followcount;
    private TextView tv_fanscount;
    private TextView tv_likecount;
    private ClipData myClip;
    private LinearLayout ll_qiandao;
    private ImageView qrcodeimage;
    private ImageView tv_title_serch;
    private TextView tv_continuitydays;
    /**
     * Local consecutive sign-in count. UpUi loads it from userBean, and each successful sign-in
     * response increments it without a new server read.
     */
    private int ContinuityDays;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragmentmy;
    }

    @Override
    protected void initView(View rootView) {
        tv_title_back = rootView.findViewById(R.id.tv_title_back);
        tv_title_serch = rootView.findViewById(R.id.tv_title_serch);
        con_user = rootView.findViewById(R.id.con_user);
        cussetting = rootView.findViewById(R.id.cussetting);
        custom_vip = rootView.findViewById(R.id.custom_vip);
        iv_user = rootView.findViewById(R.id.iv_user);
        tv_nikename = rootView.findViewById(R.id.tv_nikename);
        tv_vialcode = rootView.findViewById(R.id.tv_vialcode);
        qrcodeimage = rootView.findViewById(R.id.qrcodeimage);
        custom_tuangou = rootView.findViewById(R.id.custom_tuangou);
        bannerContainer = rootView.findViewById(R.id.bannerContainer);
        // The four numbers use the generic ids tv1 to tv4. tv1 also opens the wallet and tv2 and
        // tv3 open MyLove, while tv4 gets no listener here.
        tv_balance = rootView.findViewById(R.id.tv1);
        tv_followcount = rootView.findViewById(R.id.tv2);
        tv_fanscount = rootView.findViewById(R.id.tv3);
        tv_likecount = rootView.findViewById(R.id.tv4);
        ll_qiandao = rootView.findViewById(R.id.ll_qiandao);
        tv_continuitydays = rootView.findViewById(R.id.tv_continuitydays);
        tv_title_back.setVisibility(View.GONE);

        tv_title_serch.setVisibility(View.VISIBLE);
        tv_title_serch.setImageResource(R.mipmap.ic_user_shipin);


        // Each listener is this fragment, so onClick below has to handle every id registered here
        // and in initListener.
        rootView.findViewById(R.id.iv1).setOnClickListener(this);
        rootView.findViewById(R.id.iv3).setOnClickListener(this);
        rootView.findViewById(R.id.tv2).setOnClickListener(this);
        rootView.findViewById(R.id.tv3).setOnClickListener(this);
        rootView.findViewById(R.id.iv4).setOnClickListener(this);
        rootView.findViewById(R.id.iv2).setOnClickListener(this);
        rootView.findViewById(R.id.tv11).setOnClickListener(this);
        rootView.findViewById(R.id.tv1).setOnClickListener(this);
        rootView.findViewById(R.id.tv_qiandao).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fensi).setOnClickListener(this);
        rootView.findViewById(R.id.tv_guanzhu).setOnClickListener(this);
        rootView.findViewById(R.id.tv_copy).setOnClickListener(this);
        rootView.findViewById(R.id.tv_yaoqing).setOnClickListener(this);
        rootView.findViewById(R.id.custom_tuangou).setOnClickListener(this);
        rootView.findViewById(R.id.cuskefu).setOnClickListener(this);
        qrcodeimage.setOnClickListener(this);

        setTitleText("我的");
    }

    @Override
    protected void initData() {
        // userBean is assigned only in httpReturnSucceed, so this copy runs only if a user-center
        // response has already arrived. Otherwise nothing is put on the clipboard.
        if (userBean != null) {

            myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            myClip = ClipData.newPlainText("text", userBean.getInviteCode());
            myClipboard.setPrimaryClip(myClip);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token"))) {
            GetUserInfo();
        } else {
            // When the check is false, these lines overwrite whatever UpUi last drew with
            // placeholder texts and a zero sign-in count.
            iv_user.setImageResource(R.mipmap.ic_launcher);
            tv_nikename.setText("昵称");
            tv_vialcode.setText("邀请码");
            tv_balance.setText("--");
            tv_followcount.setText("--");
            tv_fanscount.setText("--");
            tv_likecount.setText("--");
            tv_continuitydays.setText("您已连续签到0天");

        }

    }

    @Override
    protected void initListener() {
        con_user.setOnClickListener(this);
        cussetting.setOnClickListener(this);
        custom_vip.setOnClickListener(this);
        ll_qiandao.setOnClickListener(this);
        tv_title_serch.setOnClickListener(this);

    }

    private UserBean userBean;
    private ClipboardManager cm;
    private ClipData mClipData;
    private ShowQzDialog showQzDialog;

    @Override
    public void onClick(View v) {
        // The base handling runs first, and then the login check can end the method before any
        // case below.
        super.onClick(v);
        if (APP.instance.no_login())
            return;
        switch (v.getId()) {
            case R.id.con_user:
                ActivityUtils.startActivity(UserInfo.class);

                break;
            case R.id.cussetting:
                ActivityUtils.startActivity(Setting.class);

                break;

            case R.id.custom_vip:
                ActivityUtils.startActivity(FaceBacke.class);

                break;
            case R.id.iv1:
            case R.id.tv11:
            case R.id.tv1:
                // 钱包
                ActivityUtils.startActivity(MyMoneyBag.class);
                break;

            case R.id.tv_qiandao:
            case R.id.iv2:
                // 签到
                if (qiandaoDialog == null) {
                    qiandaoDialog = new QiandaoDialog(mContext);
                }
                qiandaoDialog.setHintDialogListener(new HintDialogListener() {
                    @Override
                    public void clickConfirmButtons(int confirm_id, int normal_id, String content) {
                        requestData("https://api.shop.example/api/user/signin", null);
                    }
                });
                // 数据变了 一定要刷新
                qiandaoDialog.setdata(ContinuityDays);
                qiandaoDialog.showDialog();

                break;
            case R.id.iv3:
                // 我的团队
                ActivityUtils.startActivity(MytuanDui.class);

                break;
            case R.id.tv_yaoqing:
            case R.id.iv4:
                // 每日邀请
                ActivityUtils.startActivity(Yaoqing.class);
                break;
            case R.id.tv_fensi:
            case R.id.tv_guanzhu:
            case R.id.tv2:
            case R.id.tv3:
                // 点赞 关注 粉丝
                ActivityUtils.startActivity(MyLove.class);
                break;
            case R.id.cuskefu:
                //  客服电话
                Getcustomtelephone();
                break;
            case R.id.tv_copy:
                // Without a loaded userBean the tap does nothing and no toast appears.
                if (userBean != null) {
                    cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    mClipData = ClipData.newPlainText(null, userBean.getInviteCode());
                    cm.setPrimaryClip(mClipData);
                    showToast("复制成功");
                }
                break;
            case R.id.qrcodeimage:
                if (userBean != null) {
                    // Also created once and reused. The image is set again on each tap, so it
                    // follows the latest userBean.
                    if (showQzDialog == null) {
                        showQzDialog = new ShowQzDialog(mContext);
                    }
                    showQzDialog.setQrcodeImage(userBean.getQrcodeImage());
                    showQzDialog.showDialog();
                }

                break;

            case R.id.custom_tuangou:
                //帮助方法
                ActivityUtils.startActivity(HelpList.class);
                break;
            case R.id.tv_title_serch:
                ActivityUtils.startActivity(MyVidioList.class);
                break;
        }

    }

    public void GetUserInfo() {
        requestData("https://api.shop.example/api/user/get_center_data", null);
    }

    public void Getcustomtelephone() {
        // The loading indicator is hidden by closeLoading at the start of httpReturnSucceed.
        ShowLoading();
        requestData("https://api.shop.example/api/user/customtelephone", null);
    }

    private String CustomTelephone;

    @Override
    protected void httpReturnSucceed(JSONObject responseResults, String path) {
        // closeLoading runs for every response path, including those that never showed loading,
        // and the base handler runs only after the switch.
        closeLoading();
        switch (path) {
            case "https://api.shop.example/api/user/get_center_data":
                userBean = JSON.parseObject(responseResults.toJSONString(), UserBean.class);
                UpUi();
                break;
            case "https://api.shop.example/api/user/customtelephone":

                // Kept in a field so the dialog's ok callback reads it at tap time and dials that
                // number. A later response overwrites it.
                CustomTelephone = responseResults.getString("CustomTelephone");
                DialogUtils.dialogNormaokblacke(mContext, "拨打电话", CustomTelephone, new DialogUtils.ICallBack() {
                    @Override
                    public void ok() {
                        AtyUtils.callPhone(getActivity(), CustomTelephone);
                    }

                    @Override
                    public void no() {

                    }
                });
                break;
            case "https://api.shop.example/api/user/signin":
                // 加一下连续签到天数
                ContinuityDays++;
                qiandaoDialog.setdata(ContinuityDays);
                ToastUtils.showShort("签到成功");
                break;
            default:
                break;
        }
        super.httpReturnSucceed(responseResults, path);
    }

    public void UpUi() {
        // Does nothing until a user-center response has set userBean.
        if (userBean != null) {
            AtyUtils.loadImageByUrl(mContext, userBean.getAvatarUrl(), iv_user);
            AtyUtils.loadImageByUrl(mContext, userBean.getQrcodeImage(), qrcodeimage);
            tv_nikename.setText(userBean.getNickName());
            tv_vialcode.setText("邀请码    " + userBean.getInviteCode());
            // Appending "" makes each number a String, so a balance of 12 shows as "12".
            tv_balance.setText(userBean.getBalance() + "");
            tv_followcount.setText(userBean.getFollowCount() + "");
            tv_fanscount.setText(userBean.getFansCount() + "");
            tv_likecount.setText(userBean.getLikeCount() + "");
            tv_continuitydays.setText("您已连续签到" + userBean.getContinuityDays() + "天");
            // Taken from the server here, replacing any local increments made by earlier sign-ins.
            ContinuityDays = userBean.getContinuityDays();
        }
    }

}
