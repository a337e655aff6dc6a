/*
 * Shows a paged list of the users who follow the current user. initData builds the adapter over
 * loveBeans and fetches page 1 from myfans. The load-more listener fetches further pages until a
 * reply is judged empty. Tapping a row opens VidoaActvity with that user's id. Rows have no follow
 * toggle, so the only network call is the page fetch.
 */
package com.raldalin.jilibusiness.activity.user.love;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.VidoaActvity;
import com.raldalin.jilibusiness.base.BaseFragment;
import com.raldalin.jilibusiness.bean.LoveBean;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.view.SuperImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜欢我的页面
 */
public class myloveIs extends BaseFragment {
    private RecyclerView recycler;
    private int page_index = 1;
    private int page_size = 30;
    private Myadapter myadapter;
    private List<LoveBean> loveBeans;
    /**
     * Set when a myfans reply has no rows; it stops the load-more listener from requesting further
     * pages, and a non-empty reply clears it again.
     */
    private boolean LoardOver;

    @Override
    protected void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {
        loveBeans = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        myadapter = new Myadapter(R.layout.item_love, loveBeans);
        recycler.setAdapter(myadapter);
        // This is the same list the adapter shows, so appending to loveBeans is how rows are
        // added.
        myadapter.setNewData(loveBeans);
        getdata();
    }

    @Override
    protected void initListener() {
        myadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, VidoaActvity.class);
                // Reads the public FromUserId field directly, where the followed list uses
                // getToUserId.
                intent.putExtra("ids", loveBeans.get(position).FromUserId);
                ActivityUtils.startActivity(intent);
            }
        });
        // Each call past the end raises page_index by one before fetching, e.g. from 1 to 2 on the
        // first load-more.
        myadapter.setOnLoadMoreListener(() -> {
            if (!LoardOver) {
                page_index++;
                getdata();
            }
        }, recycler);
    }

    public void getdata() {
        Map map = new HashMap<>();
        map.put("page_index", "" + page_index);
        map.put("page_size", "" + page_size);
        // The reply comes back to httpReturnSucceed under this exact URL, which the switch there
        // matches.
        requestData("https://api.videoapp.example/api/user/myfans", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject object, String url) {
        // Only myfans replies are handled here; any other URL goes straight to the base class.
        switch (url) {
            case "https://api.videoapp.example/api/user/myfans":
                String array = object.getJSONArray("DataList").toJSONString();
                // Same emptiness test as the followed list: a serialized "[]" is two characters,
                // so it takes the else branch and ends paging.
                if (AtyUtils.isStringEmpty(array) && array.length() > 5) {
                    LoardOver = false;
                    myadapter.loadMoreComplete();
                    List<LoveBean> newslist = JSON.parseArray(object.getJSONArray("DataList").toJSONString(), LoveBean.class);
                    // New rows are appended to the shared list, then notifyDataSetChanged shows
                    // them.
                    loveBeans.addAll(newslist);
                    myadapter.notifyDataSetChanged();
                } else {
                    LoardOver = true;
                    myadapter.loadMoreEnd();
                }
                break;
        }
        super.httpReturnSucceed(object, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recirview;
    }

    public class Myadapter extends BaseQuickAdapter<LoveBean, BaseViewHolder> {
        public Myadapter(int layoutResId, @Nullable List<LoveBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LoveBean item) {
            SuperImageView imageView = helper.getView(R.id.iv_logo);
            // FromAvatarUrl is loaded as given, with no host prefix.
            AtyUtils.loadImageByUrl(mContext, item.FromAvatarUrl, imageView);
            helper.setText(R.id.tv_name, item.FromNickName);
        }
    }
}
