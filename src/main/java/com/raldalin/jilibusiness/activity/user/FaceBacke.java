/*
 * Collects feedback text and posts it as "contents" to the feedback endpoint through
 * BaseActivity's request path, then closes the screen once the server accepts it.
 */
package com.raldalin.jilibusiness.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one piece of feedback text.
 */
public class FaceBacke extends BaseActivity {
    private EditText ev_contents;
    private Button bt_comite;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_facebacke;
    }

    @Override
    protected void initView() {
        setTitleText("意见反馈");
        ev_contents = findViewById(R.id.ev_contents);
        bt_comite = findViewById(R.id.bt_comite);
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void setListener() {
        bt_comite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The prompt shows, and nothing is sent, whenever AtyUtils.isStringEmpty reports false for
        // the typed text.
        if (!AtyUtils.isStringEmpty(AtyUtils.getText(ev_contents))) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        // The dialog stays up until BaseActivity closes it: on success through
        // super.httpReturnSucceed, on failure in its callback, which also leaves this screen open.
        ShowLoading();
        Map<String, String> map = new HashMap<>();
        map.put("contents", AtyUtils.getText(ev_contents));
        requestData("https://api.shop.example/api/user/feedback", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            // ApiClient hands back the url exactly as given, so this literal must match the one
            // passed to requestData.
            case "https://api.shop.example/api/user/feedback":
                ToastUtils.showShort("提交成功");
                finish();
                break;
        }
    }
}
