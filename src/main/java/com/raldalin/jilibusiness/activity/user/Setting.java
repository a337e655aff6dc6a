/*
 * Shows the settings menu: the version row gets the installed versionName, and each other row
 * opens another screen. ButterKnife binds the fields and the click handler in
 * BaseActivity.onCreate, which runs before initView and initdata, so the bound views are ready in
 * both. Logging out writes an empty token, so later requests go out with an empty AccessToken
 * header.
 */
package com.raldalin.jilibusiness.activity.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.UseerArgument;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.map.ChoseLoction;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;
import com.raldalin.jilibusiness.view.CustomMenu;

/**
 * Settings menu; the views and clicks are bound by Setting_ViewBinding.
 */
public class Setting extends BaseActivity {
    @BindView(R.id.tv_title_back)
    ImageView tvTitleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_title_serch)
    ImageView tvTitleSerch;
    @BindView(R.id.ctm_yewu)
    CustomMenu ctmYewu;
    @BindView(R.id.cus_adress)
    CustomMenu cusAdress;
    /**
     * Filled in initdata with the app's versionName.
     */
    @BindView(R.id.cust_vison)
    CustomMenu cust_vison;
    @BindView(R.id.cus_phone)
    CustomMenu cus_phone;
    @BindView(R.id.cus_cash)
    CustomMenu cus_cash;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting;
    }

    @Override
    protected void initView() {
        setTitleText("设置");
    }

    @Override
    protected void initdata() {
        try {
            // getPackageInfo with flags 0 returns the basic package record, which already holds
            // versionName.
            cust_vison.setS_secondaryTxt(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Only the ids listed here reach onViewClicked. cus_pay, tv_argument, tv_arguments and
     * tv_login_out have no bound field, so this annotation alone ties them to the handler.
     */
    @OnClick({R.id.ctm_yewu, R.id.cus_adress, R.id.cus_phone, R.id.cus_cash, R.id.cus_pay,
            R.id.tv_argument, R.id.tv_arguments, R.id.tv_login_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ctm_yewu:
                ActivityUtils.startActivity(UserInfo.class);
                break;
            case R.id.cus_adress:
                ActivityUtils.startActivity(ChoseLoction.class);
                break;
            case R.id.cus_phone:
                ActivityUtils.startActivity(UserFindPwd.class);
                break;
            case R.id.cus_cash:
                ActivityUtils.startActivity(MyMoneyOutBag.class);
                break;
            case R.id.cus_pay:
                ActivityUtils.startActivity(USerTrueName.class);
                break;
            case R.id.tv_argument:
                // Both agreement rows open the same screen; the type extra, 1 here and 2 below, is
                // all that tells them apart.
                ActivityUtils.startActivity(new Intent(mContext, UseerArgument.class).putExtra("type", 1));
                break;
            case R.id.tv_arguments:
                ActivityUtils.startActivity(new Intent(mContext, UseerArgument.class).putExtra("type", 2));
                break;
            case R.id.tv_login_out:
                // The token is overwritten with "" rather than removed, and ApiClient reads this
                // key for every request's AccessToken header.
                SPUtils.getInstance().put("key_token", "");
                ToastUtils.showShort("已退出登录");
                // Only this screen closes; any screens below it stay open after log-out.
                finish();
                break;
        }
    }
}
