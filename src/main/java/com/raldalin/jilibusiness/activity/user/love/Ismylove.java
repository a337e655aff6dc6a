/*
 * Shows a paged list of the users the current user follows, and lets each row toggle its follow
 * state. initData builds the adapter over loveBeans and fetches page 1. The load-more listener
 * raises page_index and fetches again until LoardOver is set. Tapping a row's follow icon flips
 * isFollow locally, then sends the add or cancel request; httpReturnSucceed redraws the list when
 * the reply arrives. Tapping elsewhere on a row opens VidoaActvity for that user.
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
 * 我关注的用户列表
 */
public class Ismylove extends BaseFragment {
    private RecyclerView recycler;
    /**
     * Page number sent with the myfollow request; it starts at 1 and only grows, by one per
     * load-more call.
     */
    private int page_index = 1;
    private int page_size = 30;
    private Myadapter myadapter;
    private List<LoveBean> loveBeans;
    /**
     * Set when a myfollow reply is judged empty, so later load-more calls send no request; reset
     * to false by each non-empty reply.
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
        // loveBeans is the list the adapter shows, so addAll on it plus notifyDataSetChanged
        // is what puts new rows on screen.
        myadapter.setNewData(loveBeans);
        getdata();
    }

    @Override
    protected void initListener() {
        myadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the exact string "1" counts as followed; any other value, such as "0",
                // leads to a follow request, and a null isFollow would throw at equals.
                if (loveBeans.get(position).getIsFollow().equals("1")) {
                    loveBeans.get(position).setIsFollow("0");
                    cancelfollow(loveBeans.get(position).getToUserId());
                } else {
                    loveBeans.get(position).setIsFollow("1");
                    Addfollow(loveBeans.get(position).getToUserId());
                }
                ShowLoading();
            }
        });

        myadapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, VidoaActvity.class);
            // Passes the followed user's id, not the row position, under the "ids" key.
            intent.putExtra("ids", loveBeans.get(position).getToUserId());
            ActivityUtils.startActivity(intent);
        });
        // BaseQuickAdapter calls this when the list nears its end; once LoardOver is true the page
        // index stays put and nothing is sent.
        myadapter.setOnLoadMoreListener(() -> {
            if (!LoardOver) {
                page_index++;
                getdata();
            }
        }, recycler);

    }

    public void Addfollow(String toUserId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", toUserId);
        // The reply is routed by matching this exact URL string in httpReturnSucceed, so the two
        // must stay identical.
        requestData("https://api.videoapp.example/api/follow/add", map);
    }

    public void cancelfollow(String toUserId) {
        ShowLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id", toUserId);
        requestData("https://api.videoapp.example/api/follow/cancel", map);
    }

    /**
     * Sends the current page and size, e.g. page_index 3 and page_size 30 after two load-more
     * calls.
     */
    public void getdata() {
        Map map = new HashMap<>();
        map.put("page_index", "" + page_index);
        map.put("page_size", "" + page_size);
        requestData("https://api.videoapp.example/api/user/myfollow", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject object, String url) {
        // Runs for every URL, so it also closes the loading shown by the follow toggles.
        closeLoading();
        switch (url) {
            case "https://api.videoapp.example/api/user/myfollow":
                String array = object.getJSONArray("DataList").toJSONString();
                // A reply counts as a page only if the serialized DataList passes isStringEmpty
                // and is longer than five characters; an empty array "[]" is two characters, so it
                // ends paging.
                if (AtyUtils.isStringEmpty(array) && array.length() > 5) {
                    LoardOver = false;
                    myadapter.loadMoreComplete();
                    List<LoveBean> newslist = JSON.parseArray(object.getJSONArray("DataList").toJSONString(), LoveBean.class);
                    // Pages are appended, never replaced, so rows keep the order in which the
                    // pages arrived.
                    loveBeans.addAll(newslist);
                    myadapter.notifyDataSetChanged();
                } else {
                    LoardOver = true;
                    myadapter.loadMoreEnd();
                }
                break;
            case "https://api.videoapp.example/api/follow/cancel":
                myadapter.notifyDataSetChanged();
                break;
            case "https://api.videoapp.example/api/follow/add":
                myadapter.notifyDataSetChanged();
                break;
        }
        super.httpReturnSucceed(object, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recirview;
    }

    /**
     * Binds the avatar, nickname and follow icon; registering iv_follow as a child click sends
     * taps on it to the child-click listener instead of the item-click one.
     */
    public class Myadapter extends BaseQuickAdapter<LoveBean, BaseViewHolder> {
        public Myadapter(int layoutResId, @Nullable List<LoveBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LoveBean item) {
            SuperImageView imageView = helper.getView(R.id.iv_logo);
            // The avatar path is joined to the API host before loading.
            AtyUtils.loadImageByUrl(mContext, "https://api.videoapp.example" + item.getToAvatarUrl(), imageView);
            helper.setText(R.id.tv_name, item.getToNickName());
            helper.addOnClickListener(R.id.iv_follow);
            if (item.getIsFollow().equals("1")) {
                //已关注
                helper.setImageResource(R.id.iv_follow, R.mipmap.btn_yiguanzhu);
            } else {
                //未关注
                helper.setImageResource(R.id.iv_follow, R.mipmap.ic_detail_add);
            }
        }
    }
}
