/*
 * Uses the same paging flow as the team list, but for withdrawal records. Each page of twenty is
 * parsed into ContactInfor objects and appended to contactInfors. A reply with no rows sets
 * LoardOver, and the adapter then stops asking for more pages.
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
import com.raldalin.jilibusiness.bean.ContactInfor;
import com.raldalin.jilibusiness.utils.AtyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of my withdrawals.
 */
public class OutmoneyList extends BaseActivity {
    private RecyclerView recycler;
    private List<ContactInfor> contactInfors;
    private Myadapter adapter;
    /**
     * Becomes true when a page returns no rows, and later load-more events then skip the request.
     */
    private boolean LoardOver;
    /**
     * Starts at 1 and is raised before each further request, so it names the last page asked for.
     */
    private int page_index = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_titlelist;
    }

    @Override
    protected void initView() {
        setTitleText("提现记录");
        recycler = findViewById(R.id.recycler);
        contactInfors = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        adapter = new Myadapter(R.layout.item_out_monty, contactInfors);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initdata() {
        getdata();
    }

    @Override
    protected void setListener() {
        // Fired by the adapter when recycler reaches its last row.
        adapter.setOnLoadMoreListener(() -> {
            if (!LoardOver) {
                page_index++;
                getdata();
            }
        }, recycler);
    }

    public void getdata() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + page_index);
        map.put("page_size", "20");
        // Every request asks for 20 rows, so page 2 covers records 21 to 40 in the server's order.
        requestData("https://api.shop.example/api/user/withdraw_record", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            case "https://api.shop.example/api/user/withdraw_record":
                String dataList = result.getJSONArray("DataList").toJSONString();
                // "[]" has length 2, so an empty page marks the end of loading.
                if (AtyUtils.isStringEmpty(dataList) && dataList.length() > 5) {
                    LoardOver = false;
                    adapter.loadMoreComplete();
                    // JSON.parseArray builds one ContactInfor per row, and convert reads its
                    // Amount and BaseCreateTime fields.
                    contactInfors.addAll(JSON.parseArray(dataList, ContactInfor.class));
                    adapter.notifyDataSetChanged();
                } else {
                    LoardOver = true;
                    adapter.loadMoreEnd();
                }
                break;
        }
    }

    public class Myadapter extends BaseQuickAdapter<ContactInfor, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<ContactInfor> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactInfor item) {
            // Each row shows the record's time, the fixed label 提现 and the amount with a leading
            // minus. For example, Amount 50 shows as -50.
            helper.setText(R.id.tv_time, item.BaseCreateTime);
            helper.setText(R.id.tv_NickName, "提现");
            helper.setText(R.id.tv_money, "-" + item.Amount);
        }
    }
}
