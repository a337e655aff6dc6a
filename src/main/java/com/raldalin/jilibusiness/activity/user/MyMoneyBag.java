/*
 * Shows the wallet summary and routes to the withdrawal, balance-record and withdrawal-list
 * screens. initdata requests the wallet URL with no parameters. Its response in httpReturnSucceed
 * stores the four wallet fields and shows the balance and the contribution value. Taps are handled
 * in onClick: the withdraw button and the title's right-hand text each open their own screen, and
 * the three cus views share one target.
 */
package com.raldalin.jilibusiness.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.utils.ActivityUtils;

public class MyMoneyBag extends BaseActivity {
    private Button bt_outmony ;
    private TextView titel_right ;
    private TextView tv_allmoney ;
    private TextView tv_contribution ;
    /**
     * Filled from the wallet response; they stay at 0 and false until it arrives.
     */
    private double Balance ;
    private double Contribution ;
    private double CanWithdraw ;
    private boolean IsCertification ;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mymoneybag;
    }

    @Override
    protected void initView() {
        bt_outmony = findViewById(R.id.bt_outmony) ;
        titel_right = findViewById(R.id.titel_right) ;
        tv_allmoney = findViewById(R.id.tv_allmoney) ;
        tv_contribution = findViewById(R.id.tv_contribution) ;
    }

    @Override
    protected void initdata() {
        setTitleText("我的账户");
        // The right-hand title text is made visible and labelled so it serves as the link to the
        // balance records.
        titel_right.setVisibility(View.VISIBLE);
        requestData("https://api.shop.example/api/user/wallet",null);
        titel_right.setText("账户明细");
    }

    @Override
    protected void setListener() {
        bt_outmony.setOnClickListener(this);
        titel_right.setOnClickListener(this);
        findViewById(R.id.cus_1).setOnClickListener(this::onClick);
        findViewById(R.id.cus_2).setOnClickListener(this::onClick);
        findViewById(R.id.cus_3).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_outmony:
                ActivityUtils.startActivity(MyMoneyOutBag.class);
                break;
            case R.id.titel_right:
                ActivityUtils.startActivity(MoneyBaglist.class);
                break ;
            case  R.id.cus_1:
            case  R.id.cus_2:
            case  R.id.cus_3:
                ActivityUtils.startActivity(OutmoneyList.class);
                break ;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url){
            case  "https://api.shop.example/api/user/wallet":
                Balance = jsonObject.getDouble("Balance") ;
                Contribution = jsonObject.getDouble("Contribution") ;
                CanWithdraw = jsonObject.getDouble("CanWithdraw") ;
                IsCertification = jsonObject.getBoolean("IsCertification") ;
                tv_allmoney.setText(Balance +"") ;
                // Contribution is shown as a percentage, so 12.5 gives 贡献值：12.5%. A double always
                // prints with a decimal part, so 100 shows as 100.0.
                tv_contribution.setText("贡献值："+Contribution+"%") ;
                break ;
        }
        super.httpReturnSucceed(jsonObject, url);
    }
}
