/*
 * Real-name verification screen that charges a fee through one of two payment clients. initdata
 * registers this activity as the listener of AliPayV2 and WXPay and requests the fee. Tapping the
 * button opens a payment-way dialog. Confirming it posts the entered name, ID number and chosen
 * way. The certification reply is then passed to AliPayV2 or WXPay according to payment_way, and a
 * success callback shows a toast and closes the screen.
 */
package com.raldalin.jilibusiness.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.alipay.AliPayV2;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.pop.ShowpayWay;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.Interface.HintDialogListener;
import com.raldalin.jilibusiness.utils.ToastUtils;
import com.raldalin.jilibusiness.wxapi.WXPay;
import com.raldalin.jilibusiness.wxapi.WXPayData;

import java.util.HashMap;
import java.util.Map;

public class USerTrueName extends BaseActivity implements AliPayV2.OnAliAuthV2ResultListener, WXPay.OnWxPayResultListener {
    private EditText ev_account;
    private EditText ev_truth_name;
    private Button bt_outmony;
    private WXPay wXPayUtils;
    private AliPayV2 mAliPayV2;
    private ShowpayWay showpayWay;
    private String orderInfo;
    /**
     * Starts as "1", so the first path is assumed until the dialog returns a different value.
     */
    private String payment_way = "1";
    /**
     * Set only by the price reply; if the button is tapped before that reply arrives, null is
     * passed to the dialog.
     */
    private String Price;
    private String order_number;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_usertruename;
    }

    @Override
    protected void initView() {
        ev_account = findViewById(R.id.ev_account);
        ev_truth_name = findViewById(R.id.ev_truth_name);
        bt_outmony = findViewById(R.id.bt_outmony);
    }

    @Override
    protected void initdata() {
        setTitleText("实名认证");
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
        // The fee request is sent last, after both payment clients exist and have their listeners.
        get_realname_price();
    }

    @Override
    protected void setListener() {
        bt_outmony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPayWay();
            }
        });
    }

    /***
     * 获取实名认证费用
     */
    public void get_realname_price() {
        requestData("https://api.shop.example/api/user/get_realname_price", null);
    }

    /***
     * 支付方式
     */
    public void ShowPayWay() {
        // The dialog is built once and reused, but a new listener replaces the old one on every
        // tap.
        if (showpayWay == null) {
            showpayWay = new ShowpayWay(mContext);
        }
        showpayWay.settv_title("实名认证", Price);
        showpayWay.setHintDialogListener(new HintDialogListener() {
            @Override
            public void clickConfirmButtons(int po, int type, String string) {
                payment_way = string;
                Map<String, String> map = new HashMap<>();
                // The request pairs ev_account with "name" and ev_truth_name with "identity_no".
                map.put("name", AtyUtils.getText(ev_account));
                map.put("identity_no", AtyUtils.getText(ev_truth_name));
                map.put("payment_way", payment_way);
                requestData("https://api.shop.example/api/user/certification", map);
            }
        });
        showpayWay.showDialog();
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String type) {
        // The superclass handler runs before the endpoint-specific handling.
        super.httpReturnSucceed(jsonObject, type);
        switch (type) {
            case "https://api.shop.example/api/user/get_realname_price":
                Price = jsonObject.getString("Price");
                break;
            case "https://api.shop.example/api/user/certification":
                order_number = jsonObject.getString("OrderNumber");
                // The two ways read differently named keys: "1" reads order_info and passes the
                // raw string to payV2, and "2" reads OrderInfo and parses it into WXPayData first.
                // Any other value stores only order_number and starts no payment.
                switch (payment_way) {
                    case "1":
                        orderInfo = jsonObject.getString("order_info");
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case "2":
                        orderInfo = jsonObject.getString("OrderInfo");
                        wXPayUtils.genPayReq(JSON.parseObject(orderInfo, WXPayData.class));
                        break;
                }
                break;
        }
    }

    @Override
    public void aliAuthV2Success(String authCode) {
        ToastUtils.showShort("认证成功");
        finish();
    }

    @Override
    public void aliAuthV2Failed() {

    }

    @Override
    public void payWxSuccess() {
        ToastUtils.showShort("认证成功");
        finish();
    }

    @Override
    public void payWxFailed() {

    }

    @Override
    public void payWxCancel() {

    }
}
