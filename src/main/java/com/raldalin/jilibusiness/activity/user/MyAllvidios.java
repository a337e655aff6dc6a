/*
 * Plays the user's own videos full screen in a vertically paged list, one video per page, loading
 * them 20 at a time. Page callbacks from ViewPagerLayoutManager start playback on the page in view
 * and release the player on the page left behind. A detach listener and onPause stop playback that
 * is no longer on screen. Loading goes from getdata to httpReturnSucceed, which appends each page,
 * and the adapter's load-more callback advances page_index until an empty page sets LoardOver. On
 * the first successful load the list jumps to the position passed in the launching intent.
 */
package com.raldalin.jilibusiness.activity.user;

import android.support.annotation.NonNull;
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

/**
 * 我的视频
 */
public class MyAllvidios extends BaseActivity {

    private RecyclerView rvTiktok;
    private TikTokRecyclerViewAdapter mAdapter;
    private ViewPagerLayoutManager mViewPagerLayoutManager;
    private List<VideoBean> datas;
    /**
     * Adapter position of the page currently playing. It is -1 until the first page is set up and
     * is used to ignore a repeated selection of the same page.
     */
    private int mCurrentPosition = -1;
    /**
     * Next page to request, starting at 1 and raised only by the load-more callback.
     */
    private int page_index = 1;
    private boolean LoardOver ;
    /**
     * Set after the first successful load so the jump to position happens once, not on every later
     * page.
     */
    private boolean isfirst = false ;
    /**
     * Item to show first, read from the intent extra "position", with -1 when the extra is absent.
     */
    private int position ;

    @Override
    protected int getLayoutId() {
        // requestWindowFeature only takes effect before content is added to the window, so these
        // calls depend on getLayoutId being asked before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        return R.layout.vidiao_recommend;
    }

    @Override
    protected void initView() {
        position = getIntent().getIntExtra("position",-1) ;
        rvTiktok = findViewById(R.id.recyclerview);
        datas = new ArrayList<VideoBean>();

        mAdapter = new TikTokRecyclerViewAdapter(R.layout.item_tiktok, datas);

        mViewPagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        rvTiktok.setLayoutManager(mViewPagerLayoutManager);
        rvTiktok.setAdapter(mAdapter);

        mViewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                autoPlayVideo(0);
                // Records the adapter position of the first attached child as the playing page, so
                // onPageSelected skips it if it is selected again.
                mCurrentPosition = rvTiktok.getChildAdapterPosition(rvTiktok.getChildAt(0));
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Release is tied to the current page only; releasing any other page leaves the
                // playing video alone.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                if (mCurrentPosition == position) {
                    return;
                }
                autoPlayVideo(position);
                mCurrentPosition = position;
            }
        });
        rvTiktok.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Jzvd jzvdStdVerticalVideo = view.findViewById(R.id.videoplayer);
                // A row's player is stopped when the row scrolls off screen only if its data
                // source holds the URL now playing and the current player is not in full screen. A
                // full-screen video therefore keeps playing when its row leaves the list.
                if (jzvdStdVerticalVideo != null && Jzvd.CURRENT_JZVD != null &&
                        jzvdStdVerticalVideo.jzDataSource != null &&
                        jzvdStdVerticalVideo.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

    }


    @Override
    protected void initdata() {
        getdata() ;
    }

    @Override
    protected void setListener() {
        mAdapter.setOnLoadMoreListener(() -> {
            // page_index is raised before the request, so the first load-more asks for page 2.
            if (!LoardOver) {
                page_index++;
                getdata();
            }

        }, rvTiktok);
    }

    /**
     * 自动播放第一个可见视频
     */
    private void autoPlayVideo(int position) {
        // Does nothing when the list has no attached child yet; otherwise starts the player found
        // in the first attached child view.
        if (rvTiktok == null || rvTiktok.getChildAt(0) == null) {
            return;
        }
        View itemView = rvTiktok.getChildAt(0);
        //取出视频控件
        JzvdStdTikTok jzvdStdVerticalVideo = itemView.findViewById(R.id.videoplayer);
        if (jzvdStdVerticalVideo != null) {
            //自动播放
            jzvdStdVerticalVideo.startVideoAfterPreloading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player so no video keeps playing while the screen is out of the
        // foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    public void getdata(){
        Map<String,String>map = new HashMap<>() ;
        map.put("page_index",page_index+"") ;
        map.put("page_size","20") ;
        requestData("https://api.shop.example/api/video/my_list",map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        super.httpReturnSucceed(jsonObject, url);
        switch (url){
            case  "https://api.shop.example/api/video/my_list":
                String DataList = jsonObject.getJSONArray("DataList").toJSONString();
                // A page is appended only if this check passes and the array's JSON text is longer
                // than five characters. An empty array serialises to "[]", which is two
                // characters, so it takes the else branch, marks loading over and tells the
                // adapter there is no more.
                if (AtyUtils.isStringEmpty(DataList)&&DataList.length()>5){
                    LoardOver = false ;
                    mAdapter.loadMoreComplete();
                    List<VideoBean> videoBeans = JSON.parseArray(jsonObject.getJSONArray("DataList").toJSONString() , VideoBean.class);
                    datas.addAll(videoBeans) ;
                    mAdapter.notifyDataSetChanged();
                    if (!isfirst){
                        // Runs after the first batch is added, so the intent's position can be
                        // reached; later pages don't move the list.
                        rvTiktok.scrollToPosition(position);
                        isfirst = true ;
                    }
                }else {
                    LoardOver = true ;
                    mAdapter.loadMoreEnd();
                }
                break ;
        }
    }
}
