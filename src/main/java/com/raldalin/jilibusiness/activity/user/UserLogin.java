/*
 * Checks both fields, posts the phone and password to the login endpoint and, on success, saves
 * the returned AccessToken under "key_token" before closing. ApiClient reads that key for the
 * AccessToken header of each later request, so login state lives in that stored value. The
 * forgot-password link opens UserFindPwd instead.
 */
package com.raldalin.jilibusiness.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone and password log-in; the returned AccessToken is stored as "key_token".
 */
public class UserLogin extends BaseActivity {
    private EditText ev_phone;
    private EditText ev_pwd;
    private Button bt_login;
    private TextView tv_forget;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_userlogin;
    }

    @Override
    protected void initView() {
        setTitleText("登录");
        ev_phone = findViewById(R.id.ev_phone);
        ev_pwd = findViewById(R.id.ev_pwd);
        bt_login = findViewById(R.id.bt_login);
        tv_forget = findViewById(R.id.tv_forget);
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void setListener() {
        bt_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_login:
                // Each field gets its own prompt, and the phone is checked first. The request is
                // sent only when neither check stops it.
                if (!AtyUtils.isStringEmpty(AtyUtils.getText(ev_phone))) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (!AtyUtils.isStringEmpty(AtyUtils.getText(ev_pwd))) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // The dialog closes through BaseActivity. On success this happens in
                // super.httpReturnSucceed; on failure the server's Message shows as a toast and
                // this screen stays open.
                ShowLoading();
                Map<String, String> map = new HashMap<>();
                map.put("phone", AtyUtils.getText(ev_phone));
                map.put("password", AtyUtils.getText(ev_pwd));
                requestData("https://api.shop.example/api/account/login", map);
                break;
            case R.id.tv_forget:
                ActivityUtils.startActivity(UserFindPwd.class);
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            case "https://api.shop.example/api/account/login":
                // The token is stored before finish, so the screen that opened login can send
                // authorized requests as soon as it resumes.
                SPUtils.getInstance().put("key_token", result.getString("AccessToken"));
                ToastUtils.showShort("登录成功");
                // finish returns to the screen that started login, for example MainActivity after
                // the publish check.
                finish();
                break;
        }
    }
}
