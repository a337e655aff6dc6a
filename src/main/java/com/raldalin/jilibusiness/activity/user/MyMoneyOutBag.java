/*
 * Collects a withdrawal request: it loads the wallet to show the balance, the withdrawable amount
 * and the contribution, then posts the entered amount and account details. The wallet request is
 * sent from setListener, and its response fills Balance, CanWithdraw, Contribution and
 * IsCertification. withdraw checks IsCertification first; without it, withdraw offers to open the
 * real-name screen instead of sending anything. A successful withdraw response opens
 * MyMoneyOutBagOK and closes this screen, so going back skips the form.
 */
package com.raldalin.jilibusiness.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class MyMoneyOutBag extends BaseActivity {

    private EditText ev_account ;
    private ImageView iv_outlist ;
    private EditText ev_truth_name ;
    private TextView tv_money ;
    private TextView tv_contribution ;
    private TextView tv_allmoney ;
    private TextView tv_comite_all_money ;
    private EditText ev_money ;
    private Button bt_outmony ;
    private  TextView titel_right ;
    private double Balance ;
    private double Contribution ;
    private double CanWithdraw ;
    /**
     * False until the wallet response says otherwise, so tapping the withdraw button before that
     * response arrives shows the real-name dialog.
     */
    private boolean IsCertification ;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mymoneyotbag;
    }

    @Override
    protected void initView() {
        bt_outmony = findViewById(R.id.bt_outmony);
        ev_account = findViewById(R.id.ev_account);
        ev_truth_name = findViewById(R.id.ev_truth_name);
        tv_contribution = findViewById(R.id.tv_contribution);
        tv_allmoney = findViewById(R.id.tv_allmoney);
        iv_outlist = findViewById(R.id.iv_outlist);
        tv_comite_all_money = findViewById(R.id.tv_comite_all_money);
        ev_money = findViewById(R.id.ev_money);
        tv_money = findViewById(R.id.tv_money);
        titel_right = findViewById(R.id.titel_right);
        titel_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initdata() {
        setTitleText("提现申请");
    }

    @Override
    protected void setListener() {
        bt_outmony.setOnClickListener(this);
        titel_right.setOnClickListener(this);
        iv_outlist.setOnClickListener(this);
        tv_comite_all_money.setOnClickListener(this);
        // The wallet values used by the all-money shortcut and the certification check come from
        // this request.
        requestData("https://api.shop.example/api/user/wallet", null);
        titel_right.setText("实名认证");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_comite_all_money:
                // Fills the amount field from Balance; as a double it prints with a decimal part,
                // so a balance of 100 becomes "100.0".
                ev_money.setText(Balance + "");
                break;
            case R.id.iv_outlist:
                ActivityUtils.startActivity(OutmoneyList.class);
                break;
            case R.id.bt_outmony:
                withdraw();
                break;
            case R.id.titel_right:
                ActivityUtils.startActivity(USerTrueName.class);
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shop.example/api/user/wallet":
                Balance = jsonObject.getDouble("Balance");
                Contribution = jsonObject.getDouble("Contribution");
                CanWithdraw = jsonObject.getDouble("CanWithdraw");
                IsCertification = jsonObject.getBoolean("IsCertification");
                tv_money.setText(Balance + "");
                tv_allmoney.setText("你的可提现金额为" + CanWithdraw + "元");
                tv_contribution.setText("贡献值：" + Contribution + "%");
                break;
            case "https://api.shop.example/api/user/withdraw":
                // On success the confirmation screen opens and finish removes this form from the
                // back stack.
                ActivityUtils.startActivity(MyMoneyOutBagOK.class);
                finish();
                break ;
        }
        super.httpReturnSucceed(jsonObject, url);
    }

    public void withdraw(){
        // Without certification nothing is sent; the dialog's ok opens USerTrueName and its no
        // does nothing.
        if (!IsCertification){
            DialogUtils.dialogNormaokblacke(mContext,"","请先实名认证，成功之后再申请提现！", new DialogUtils.ICallBack() {
                @Override
                public void ok() {
                    ActivityUtils.startActivity(USerTrueName.class);
                }

                @Override
                public void no() {

                }
            });
            return;
        }
        // The loading indicator is shown only when the request actually goes out, after the
        // certification check.
        ShowLoading();
        Map<String,String>map = new HashMap<>();
        map.put("amount", AtyUtils.getText(ev_money));
        map.put("name",ev_account.getText().toString().trim());
        map.put("account",AtyUtils.getText(ev_truth_name));
        requestData("https://api.shop.example/api/user/withdraw",map);
    }
}
