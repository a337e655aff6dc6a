/*
 * Shows one help entry: initView takes the entry id from the launching Intent, initdata posts it
 * to the detail endpoint, and httpReturnSucceed puts the returned title in tv_title and renders
 * NewsContent as HTML.
 */
package com.raldalin.jilibusiness.activity;

import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class HelpNwes extends BaseActivity {
    private String id;
    private TextView tv_title,tv_newscontent;
    private String NewsTitle,NewsContent;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_helpnwes;
    }

    @Override
    protected void initView() {
        // Null when the activity is started without an "id" extra; it is still put into the
        // request map.
        id=getIntent().getStringExtra("id");
        tv_title=findViewById(R.id.tv_title);
        tv_newscontent=findViewById(R.id.tv_newscontent);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initdata() {
        setTitleText("帮助中心");
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        requestData("https://api.service-host.example/api/user/get_news_infor",map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            case "https://api.service-host.example/api/user/get_news_infor"://获取帮助详情
                NewsTitle = result.getString("NewsTitle");
                NewsContent = result.getString("NewsContent");
                tv_title.setText(NewsTitle);
                // Html.fromHtml turns the HTML markup of the content into styled text instead of
                // showing raw tags.
                tv_newscontent.setText(Html.fromHtml(NewsContent));
                break;
        }
    }

}
