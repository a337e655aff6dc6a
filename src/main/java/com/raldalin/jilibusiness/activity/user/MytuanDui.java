/*
 * Loads the team list twenty rows per page and appends each page to datas, which the adapter shows
 * directly. initdata fetches page 1. Each load-more event raises page_index and fetches the next
 * page. This continues until a reply with no rows sets LoardOver and tells the adapter that
 * loading has ended.
 */
package com.raldalin.jilibusiness.activity.user;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.view.SuperImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of the users in my team (avatar, nickname, join time).
 */
public class MytuanDui extends BaseActivity {
    private RecyclerView recycler;
    private List<JSONObject> datas;
    private Myadapter adapter;
    /**
     * Set once a page comes back with no rows; while it is true, load-more events request nothing.
     */
    private boolean LoardOver;
    /**
     * One-based, and it holds the number of the page most recently requested.
     */
    private int page_index = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_titlelist;
    }

    @Override
    protected void initView() {
        setTitleText("我的团队");
        recycler = findViewById(R.id.recycler);
        datas = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        adapter = new Myadapter(R.layout.item_team, datas);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initdata() {
        getdata();
    }

    @Override
    protected void setListener() {
        // The listener is tied to recycler, so the adapter calls it when the list scrolls to its
        // end.
        adapter.setOnLoadMoreListener(() -> {
            if (!LoardOver) {
                page_index++;
                getdata();
            }
        }, recycler);
    }

    /**
     * Sends page_index with page_size 20. For example, after two load-more events it asks for page
     * 3.
     */
    public void getdata() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + page_index);
        map.put("page_size", "20");
        requestData("https://api.shop.example/api/user/myteam", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            case "https://api.shop.example/api/user/myteam":
                String dataList = result.getJSONArray("DataList").toJSONString();
                // "[]" has length 2, so an empty page marks the end of loading.
                if (AtyUtils.isStringEmpty(dataList) && dataList.length() > 5) {
                    // Rows are appended and never replace earlier pages, so datas grows by up to
                    // 20 per reply.
                    LoardOver = false;
                    adapter.loadMoreComplete();
                    datas.addAll(JSON.parseArray(dataList, JSONObject.class));
                    adapter.notifyDataSetChanged();
                } else {
                    LoardOver = true;
                    // loadMoreEnd marks the list as complete in the adapter, so no further
                    // load-more events follow.
                    adapter.loadMoreEnd();
                }
                break;
        }
    }

    public class Myadapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<JSONObject> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            // Each row reads AvatarUrl, NickName and BaseCreateTime straight from the page's JSON
            // object; a missing key gives null.
            SuperImageView iv_logo = helper.getView(R.id.iv_logo);
            AtyUtils.loadImageByUrl(mContext, item.getString("AvatarUrl"), iv_logo);
            helper.setText(R.id.tv_name, item.getString("NickName"));
            helper.setText(R.id.tv_time, item.getString("BaseCreateTime"));
        }
    }
}
