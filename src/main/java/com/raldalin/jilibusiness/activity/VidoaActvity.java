/*
 * Shows another user's profile: the header counts and follow state come from user_data, and that
 * user's videos fill a three-column staggered grid page by page from user_video. The user id comes
 * from the "ids" intent extra and goes with every request. Scrolling to the end asks for the next
 * 20-item page until a page comes back empty, and tapping a cover opens LookNews with that video
 * and its position. The follow button toggles locally and sends an add or cancel request, so the
 * icon changes before the server replies.
 */
package com.raldalin.jilibusiness.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.bean.UserBean;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.view.SuperImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VidoaActvity extends BaseActivity {
    private SuperImageView iv_userlogo;
    private ImageView iv_return;

    private TextView tv_name;
    private TextView tv_followcount;
    private TextView tv_fanscount;
    private TextView tv_likecount;

    private RecyclerView fHOverview_rV_scene;
    private List<VideoBean> datas;
    private Myadapter adapter;
    /**
     * 1-based page number, incremented before each further page request.
     */
    private int page_index = 1;
    /**
     * Set true when a page comes back empty, which stops further page requests; a non-empty page
     * resets it to false.
     */
    private boolean LoardOver;
    private ImageView is_follow;
    private String user_id;
    /**
     * Null until the user_data reply arrives, so follow taps before then are ignored.
     */
    private UserBean userBean;

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnLoadMoreListener(() ->

        {
            // The load-more callback requests the next page only while LoardOver is false.
            if (!LoardOver) {
                page_index++;
                getdata();
            }
        }, fHOverview_rV_scene);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoBean bean = (VideoBean) adapter.getData().get(position);
                Intent intent1 = new Intent(mContext, LookNews.class);
                intent1.putExtra("data", bean);
                intent1.putExtra("position", position);
                ActivityUtils.startActivity(intent1);
            }
        });

        is_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user data not loaded yet
                if (userBean == null) {
                    return;
                }
                // The icon and IsFollow flip right away rather than on the reply, so a second tap
                // sends the opposite request.
                if (userBean.IsFollow) {
                    cancelfollow();
                    is_follow.setImageResource(R.mipmap.btn_guanzhu);
                } else {
                    Addfollow();
                    is_follow.setImageResource(R.mipmap.btn_yiguanzhu);
                }
                userBean.IsFollow = !userBean.IsFollow;
            }
        });
    }


    public void Addfollow() {
        ShowLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id", user_id);
        requestData("https://api.shop.example/api/follow/add", map);

    }

    public void cancelfollow() {
        ShowLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id", user_id);
        requestData("https://api.shop.example/api/follow/cancel", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        // Closes the loading dialog for every reply, including follow add and cancel, which have
        // no case below.
        closeLoading();
        switch (url) {
            case "https://api.shop.example/api/video/user_video":
                String string = result.getJSONArray("DataList").toJSONString();
                // A page is taken as non-empty only when its serialized DataList is longer than 5
                // characters; an empty array serializes to "[]" (2 characters), which ends
                // loading.
                if (AtyUtils.isStringEmpty(string) && string.length() > 5) {
                    LoardOver = false;
                    adapter.loadMoreComplete();
                    List data = JSON.parseArray(result.getJSONArray("DataList").toJSONString(), VideoBean.class);
                    // Pages are appended, so the grid accumulates every page fetched so far.
                    datas.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    LoardOver = true;
                    adapter.loadMoreEnd();
                }

                break;
            case "https://api.shop.example/api/video/user_data"://详情
                // The whole reply is parsed into UserBean, and the follow icon is chosen from its
                // IsFollow.
                userBean = JSON.parseObject(result.toJSONString(), UserBean.class);
                AtyUtils.loadImageByUrl(mContext, userBean.getAvatarUrl(), iv_userlogo);
                tv_name.setText(userBean.getNickName());
                tv_followcount.setText(userBean.getFollowCount() + "");
                tv_fanscount.setText(userBean.getFansCount() + "");
                tv_likecount.setText(userBean.getLikeCount() + "");
                if (userBean.IsFollow) {
                    is_follow.setImageResource(R.mipmap.btn_yiguanzhu);
                } else {
                    is_follow.setImageResource(R.mipmap.btn_guanzhu);
                }
                break;
        }
        super.httpReturnSucceed(result, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_home;
    }

    @Override
    protected void initView() {
        user_id = getIntent().getStringExtra("ids");
        iv_userlogo = findViewById(R.id.iv_userlogo);
        iv_return = findViewById(R.id.iv_return);
        tv_name = findViewById(R.id.tv_name);
        tv_followcount = findViewById(R.id.tv1);
        tv_fanscount = findViewById(R.id.tv2);
        tv_likecount = findViewById(R.id.tv3);
        is_follow = findViewById(R.id.is_follow);
        fHOverview_rV_scene = findViewById(R.id.fHOverview_rV_scene);
        datas = new ArrayList<>();
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        fHOverview_rV_scene.setLayoutManager(layoutManager);
        adapter = new Myadapter(R.layout.item_work, datas);
        fHOverview_rV_scene.setAdapter(adapter);
    }

    @Override
    protected void initdata() {
        // Both requests start together; the replies touch different views, so their order does not
        // matter.
        GetUserInfo();
        getdata();
    }

    public void GetUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        requestData("https://api.shop.example/api/video/user_data", map);
    }


    public void getdata() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + page_index);
        // Fixed page size of 20 per request.
        map.put("page_size", "20");
        map.put("user_id", user_id);
        requestData("https://api.shop.example/api/video/user_video", map);
    }

    public class Myadapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
        public Myadapter(int layoutResId, @Nullable List<VideoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoBean item) {
            ImageView iv_cover = helper.getView(R.id.iv_cover);
            // Cover paths are relative, so the host is prefixed before loading.
            AtyUtils.loadImageByUrl(mContext, "https://api.shop.example" + item.getCoverImage(), iv_cover);
            helper.setText(R.id.tv_likecount, "" + item.getLikeCount());
            // Registers iv_delete for the adapter's child-click events.
            helper.addOnClickListener(R.id.iv_delete);
        }
    }
}
