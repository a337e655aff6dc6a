/*
 * Plays a user's videos as a full-screen vertical pager. The launching Intent supplies a
 * VideoBean, whose user id selects whose videos are fetched, and a start position. getdata
 * requests pages of 20, httpReturnSucceed appends each page to the shared datas list, and the
 * load-more listener asks for the next page until an empty page sets LoardOver. The pager
 * callbacks and the detach listener start and release the Jzvd player as pages change.
 */
package com.raldalin.jilibusiness.activity;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.adapter.TikTokRecyclerViewAdapter;
import com.raldalin.jilibusiness.adapter.ViewPagerLayoutManager;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.view.JzvdStdTikTok;
import com.raldalin.jilibusiness.view.viewpagerlayoutmanager.OnViewPagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookNews extends BaseActivity {

    private RecyclerView rvTiktok;
    private List<VideoBean> datas;
    private VideoBean videoBean;
    private TikTokRecyclerViewAdapter mAdapter;
    private ViewPagerLayoutManager mViewPagerLayoutManager;
    /**
     * -1 means no page has been selected yet, so the first onPageSelected starts playback.
     */
    private int mCurrentPosition = -1;
    private int page_index = 1;
    /**
     * LoardOver blocks further page requests once a page comes back empty; isfirst records that
     * the one-time jump to the start position has been done.
     */
    private boolean LoardOver, isfirst;
    private int position;

    @Override
    protected int getLayoutId() {
        // Android accepts requestWindowFeature only before content is added to the window; these
        // two calls remove the title bar and hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.vidiao_recommend;
    }

    @Override
    protected void initView() {
        isfirst=false;
        videoBean = (VideoBean) getIntent().getSerializableExtra("data");
        // Index to scroll to once the first page has loaded; -1 when the extra is missing.
        position = getIntent().getIntExtra("position", -1);
        rvTiktok = findViewById(R.id.recyclerview);
        datas = new ArrayList<>();
        mAdapter = new TikTokRecyclerViewAdapter(R.layout.item_tiktok, datas);
        mViewPagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        rvTiktok.setLayoutManager(mViewPagerLayoutManager);
        rvTiktok.setAdapter(mAdapter);
        mViewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                autoPlayVideo(0);
                // Records the adapter position of the first attached child so a later
                // onPageSelected for the same page does not restart it.
                mCurrentPosition = rvTiktok.getChildAdapterPosition(rvTiktok.getChildAt(0));
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Stops playback only when the page leaving view is the one currently playing.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (mCurrentPosition == position) {
                    return;
                }
                autoPlayVideo(position);
                mCurrentPosition = position;
            }
        });
        rvTiktok.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvdStd = view.findViewById(R.id.videoplayer);
                if (jzvdStd == null) {
                    return;
                }
                // Releases players only when the detached row holds the video that is currently
                // playing and that video is not in full screen, so scrolling other rows off does
                // not stop playback.
                if (Jzvd.CURRENT_JZVD != null &&
                        jzvdStd.jzDataSource != null && jzvdStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    protected void initdata() {
        getdata();
    }

    @Override
    protected void setListener() {
        mAdapter.setOnLoadMoreListener(() -> {
            if (!LoardOver) {
                page_index++;
                getdata();
            }
        }, rvTiktok);
    }


    /**
     * The position argument is not read: the player started is the one inside the RecyclerView's
     * first child view, and the method returns quietly if the list or that child is absent.
     */
    private void autoPlayVideo(int position) {
        if (rvTiktok == null || rvTiktok.getChildAt(0) == null) return;
        JzvdStdTikTok jzvdStd = rvTiktok.getChildAt(0).findViewById(R.id.videoplayer);
        if (jzvdStd != null) {
            jzvdStd.startVideoAfterPreloading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player so playback does not continue while the activity is in the
        // background.
        Jzvd.releaseAllVideos();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getdata() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + page_index);
        map.put("page_size", "20");
        // Requires the "data" extra; without it videoBean is null and this call throws
        // NullPointerException.
        map.put("user_id", videoBean.getUserId());
        requestData("https://api.service-host.example/api/video/user_video", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            case "https://api.service-host.example/api/video/user_video"://视频列表
                String dataList = result.getJSONArray("DataList").toJSONString();
                // Same non-empty check as elsewhere: an empty DataList such as "[]" (two
                // characters) sets LoardOver and ends paging through loadMoreEnd.
                if (AtyUtils.isStringEmpty(dataList) && dataList.length() > 5) {
                    LoardOver = false;
                    mAdapter.loadMoreComplete();
                    // The local datas shadows the field; this.datas is the list given to the
                    // adapter's constructor, so addAll plus notifyDataSetChanged shows the new
                    // page after the existing ones.
                    List<VideoBean> datas = JSON.parseArray(result.getJSONArray("DataList").toJSONString(), VideoBean.class);
                    this.datas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                    // Runs only after the first non-empty page, jumping to the start position once
                    // so later pages do not move the user back.
                    if (!isfirst) {
                        rvTiktok.scrollToPosition(position);
                        isfirst = true;
                    }
                } else {
                    LoardOver = true;
                    mAdapter.loadMoreEnd();
                }
                break;
        }
    }

}
