/*
 * Shows help topics grouped by type: initdata sets up an empty one-column list and requests the
 * news list, and httpReturnSucceed parses the returned DataList into QuesTionBean groups and swaps
 * them into the outer adapter. Each group row builds its own inner RecyclerView of titles. Tapping
 * a title opens HelpNwes with that entry's id in the "id" extra, and HelpNwes uses it to fetch the
 * full text.
 */
package com.raldalin.jilibusiness.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.bean.QuesTionBean;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HelpList extends BaseActivity {
    private RecyclerView recycler;
    private Myadapter myadapter ;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_helplist;
    }

    @Override
    protected void initView() {
        setTitleText("帮助中心");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initdata() {
    recycler=findViewById(R.id.recycler);
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        // Starts with an empty list so the RecyclerView has an adapter before the response
        // arrives; setNewData later replaces the whole list.
        myadapter = new Myadapter(R.layout.item_qustion,new ArrayList<>());
        recycler.setAdapter(myadapter);
        ShowLoading();
        // Sent with no parameters; the response comes back through httpReturnSucceed.
        requestData("https://api.service-host.example/api/user/get_news_list",null);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        String dataList = result.getJSONArray("DataList").toJSONString();
        // Parses only when AtyUtils.isStringEmpty accepts the text and it is longer than five
        // characters; an empty array serializes as "[]", two characters, so the list is left as it
        // was.
        if (AtyUtils.isStringEmpty(dataList)&&dataList.length()>5){
            List<QuesTionBean> datas = JSON.parseArray(result.getJSONArray("DataList").toJSONString(), QuesTionBean.class);
            myadapter.setNewData(datas);
        }
    }
    public class Myadapter extends BaseQuickAdapter<QuesTionBean,BaseViewHolder> {

            public Myadapter(int layoutResId, @Nullable List<QuesTionBean> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, QuesTionBean item) {
                helper.setText(R.id.tv_typename,item.getTypeName());
                // Each group row carries its own nested RecyclerView, and a new child adapter is
                // built on every bind, so a recycled row never keeps the previous group's titles.
                RecyclerView recycler = helper.getView(R.id.recycler);
                AtyUtils.InitRecyclerView(mContext, recycler, 1);
                MyadapterChild myadapterChild = new MyadapterChild(R.layout.item_text,item.getList());
                recycler.setAdapter(myadapterChild);
            }
        }
    public class MyadapterChild extends BaseQuickAdapter<QuesTionBean.ListBean,BaseViewHolder> {
        public MyadapterChild(int layoutResId, @Nullable List<QuesTionBean.ListBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, QuesTionBean.ListBean item) {
            helper.setText(R.id.tv_name,item.getNewsTitle());
            TextView tv_name = helper.getView(R.id.tv_name);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, HelpNwes.class);
                    // HelpNwes reads this extra in initView and sends it as the id of its detail
                    // request.
                    intent.putExtra("id",item.getId());
                    ActivityUtils.startActivity(intent);
                }
            });
        }
    }
}
