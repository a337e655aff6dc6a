/*
 * Shows a policy page in a WebView, titled by the intent's "type" extra: 1 (the default) for the
 * user agreement and 2 for the privacy policy, with both loading the same page.
 */
package com.raldalin.jilibusiness.activity;

import android.webkit.WebView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;

public class UseerArgument extends BaseActivity {
    private WebView webView;
    private int type;

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_userargument;
    }

    @Override
    protected void initView() {
        // Read here because initdata switches on it; any value other than 1 or 2 leaves the title
        // unset and loads nothing.
        type = getIntent().getIntExtra("type", 1);

    }

    @Override
    protected void initdata() {
        webView = findViewById(R.id.web);
        switch (type){
            case 1:
                setTitleText("用户协议");
                webView.loadUrl("http://www.shop.example/home/zhengce");
                break;
            case 2:
                setTitleText("隐私政策");
                webView.loadUrl("http://www.shop.example/home/zhengce");
                break;
        }


    }
}
