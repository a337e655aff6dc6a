/*
 * Password-reset screen whose fields and click handling are bound by Butterknife. The code button
 * requests an SMS code for the entered phone number and, once the server accepts, starts a
 * countdown on that button. The submit button checks the code and password fields, shows a loading
 * state and sends the reset as a PUT. A successful reply closes the screen.
 */
package com.raldalin.jilibusiness.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.CountDownTimerUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UserFindPwd extends BaseActivity {


    @BindView(R.id.ev_phone)
    EditText evPhone;
    @BindView(R.id.ev_pwd)
    EditText evPwd;
    @BindView(R.id.ev_newcode)
    EditText evNewcode;
    /**
     * Its text is sent as confirm_pwd in the reset request.
     */
    @BindView(R.id.ev_yaoqing)
    EditText ev_yaoqing;
    @BindView(R.id.tv_send_newcode)
    TextView tv_send_newcode;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_findpwdtactvity;
    }

    @Override
    protected void initView() {
        setTitleText("");
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void setListener() {

    }

    @OnClick({R.id.tv_send_newcode, R.id.bt_comite})
    public void onViewClicked(View view) {
        // Declared before the switch because both cases share one scope and each assigns a new
        // map.
        Map<String, String> map;
        switch (view.getId()) {
            case R.id.tv_send_newcode:
                // If isStringEmpty returns false for the phone text, a toast is shown and no
                // request is sent.
                if (!AtyUtils.isStringEmpty(AtyUtils.getText(evPhone))) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                map = new HashMap<>();
                // sms_type "2" is sent with every code request from this screen.
                map.put("sms_type", "2");
                map.put("phone", AtyUtils.getText(evPhone));
                requestData("https://api.shop.example/api/account/sms/send", map);
                break;
            case R.id.bt_comite:
                // The code is checked before the password, so only the first failing check shows a
                // toast; the phone field is not checked again here.
                if (!AtyUtils.isStringEmpty(AtyUtils.getText(evNewcode))) {
                    ToastUtils.showShort("验证码错误");
                    return;
                }
                if (!AtyUtils.isStringEmpty(AtyUtils.getText(evPwd))) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // The loading state is shown only once both checks pass, and it is closed in the
                // success branch of httpReturnSucceed.
                ShowLoading();
                map = new HashMap<>();
                map.put("phone", AtyUtils.getText(evPhone));
                map.put("verify_code", AtyUtils.getText(evNewcode));
                map.put("password", AtyUtils.getText(evPwd));
                map.put("confirm_pwd", AtyUtils.getText(ev_yaoqing));
                PutrequestData("https://api.shop.example/api/account/pwd/forget", map);
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String type) {
        switch (type) {
            case "https://api.shop.example/api/account/sms/send":
                // CountDownTimerUtils is given 60000 and 1000, i.e. 60 seconds in 1-second steps,
                // and a new timer is made for each accepted send.
                new CountDownTimerUtils(mContext, tv_send_newcode, 60000, 1000).start();
                break;
            case "https://api.shop.example/api/account/pwd/forget":
                closeLoading();
                showToast("修改成功！");
                finish();
                break;

        }
        // Unlike in USerTrueName, the superclass handler runs after this screen's own handling.
        super.httpReturnSucceed(jsonObject, type);
    }
}
