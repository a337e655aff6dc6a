/*
 * Shows a paged, vertically snapping list of short videos that plays one item at a time and drives
 * a red-packet progress badge. initData wires the layout manager, adapter, pull-to-refresh,
 * load-more, pause events and item actions, and initView then fetches page one. Each list response
 * lands in httpReturnSucceed, which appends to datas and refreshes the adapter. Page changes go
 * through autoPlayVideo, which starts the visible player, registers this fragment for its playback
 * callbacks, records CurrentPosition and reports a view. CurrentPosition is shared by upUi,
 * changeUiToComplete and the red-packet response, which all index datas with it.
 */
package com.raldalin.jilibusiness.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.VidoaActvity;
import com.raldalin.jilibusiness.adapter.VideoAdapter;
import com.raldalin.jilibusiness.adapter.ViewPagerLayoutManager;
import com.raldalin.jilibusiness.base.BaseFragment;
import com.raldalin.jilibusiness.base.BaseObserver;
import com.raldalin.jilibusiness.base.RxBus2;
import com.raldalin.jilibusiness.bean.PauseVideoEvent;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.pop.CommentDialog;
import com.raldalin.jilibusiness.pop.ShowShar;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.Interface.OnVideoChangeListener;
import com.raldalin.jilibusiness.utils.Interface.OnitemchildClicke;
import com.raldalin.jilibusiness.utils.LogUtils;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.view.JzvdStdTikTok;
import com.raldalin.jilibusiness.view.SectorProgress;
import com.raldalin.jilibusiness.view.viewpagerlayoutmanager.OnViewPagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllVidos extends BaseFragment implements OnVideoChangeListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.tv_allmoney_bag)
    TextView tv_allmoney_bag;
    @BindView(R.id.ll_pai)
    LinearLayout ll_pai;
    @BindView(R.id.sectorProgress1)
    SectorProgress sectorProgress1;

    /**
     * Backing list handed to the adapter by setNewData; httpReturnSucceed mutates it in place and
     * then calls notifyDataSetChanged.
     */
    private List<VideoBean> datas;
    private VideoAdapter adapter;
    /**
     * Page last handled by the pager listener, -1 until onInitComplete sets it to 0; it is
     * compared against pager callbacks to skip re-selecting the same page and to release only the
     * current page.
     */
    private int mCurrentPosition = -1;
    private ViewPagerLayoutManager mViewPagerLayoutManager;
    /**
     * 1-based page requested by GetList; it is reset to 1 on refresh and incremented on load-more,
     * and a value of 1 makes the list response clear datas first.
     */
    private int page_index = 1;
    /**
     * Set when a list response carries too little data; while set, the load-more callback sends no
     * request.
     */
    private boolean LoardOver;
    private int page_size = 10;
    /**
     * Index into datas of the video now playing, read from the player's tag in autoPlayVideo; the
     * -1 checks elsewhere return early instead of reading datas.
     */
    private int CurrentPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView(View view) {
        // The loading indicator is closed once the list response reaches httpReturnSucceed.
        ShowLoading();
        GetList();
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        adapter = new VideoAdapter(R.layout.item_video, new ArrayList<>());
        // Vertical pager-style layout manager whose callbacks below decide which single video
        // plays.
        mViewPagerLayoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mViewPagerLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(datas);


        mViewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //自动播放第一条
                autoPlayVideo(0);
                mCurrentPosition = 0;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releases playback only when the page leaving is the one currently playing, so
                // releasing a neighbouring page leaves the active video alone.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {

                // Selecting the same page again would restart the video and report another view,
                // so it is ignored.
                if (mCurrentPosition == position) {
                    return;
                }

                autoPlayVideo(position);
                mCurrentPosition = position;
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                // Releases playback when a scrolled-away row holds the player whose URL is
                // currently playing, but leaves fullscreen playback running.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });


        setRefreshEvent();//下拉刷新

        // A PauseVideoEvent whose flag is true stops all playback; events with a false flag are
        // ignored.
        RxBus2.getInstance().toObservable(PauseVideoEvent.class).subscribe(new BaseObserver<PauseVideoEvent>(mTAG) {
            @Override
            public void onNext(PauseVideoEvent pauseVideoEvent) {

                if (pauseVideoEvent.isPlayOrPause()) {
                    Stop();

                }

            }
        });
        adapter.setOnLoadMoreListener(() -> {
            // Each load-more request asks for the next page; once LoardOver is set the callback
            // does nothing, so page_index stops growing.
            if (!LoardOver) {
                page_index++;
                GetList();
            }
        }, recyclerView);


        if (adapter != null) {

            adapter.setListener(new OnitemchildClicke() {
                @Override
                public void onItemClick(View view, Object data, int position) {
                    VideoBean bean = (VideoBean) data;
                    Intent intent;
                    // The adapter passes an action code in the position argument: 1 opens the
                    // uploader's page, 2 and 3 add or cancel a like, 4 opens comments, 5 opens
                    // sharing, 6 and 7 follow or unfollow the uploader; other codes do nothing.
                    switch (position) {
                        case 1:
                            intent = new Intent(mContext, VidoaActvity.class);
                            intent.putExtra("ids", bean.getUserId());
                            ActivityUtils.startActivity(intent);
                            break;
                        case 2:
                            AddLove(bean.getId());
                            break;
                        case 3:
                            cancelLove(bean.getId());
                            break;
                        case 4:
                            CommentDialog dialog = new CommentDialog(mContext);
                            dialog.SetId(bean.getId());
                            dialog.showDialog();
                            break;
                        case 5:
                            ShowShar showShar = new ShowShar(mContext);
                            showShar.showDialog();
                            break;
                        case 6:
                            Addfollow(bean.getUserId());
                            break;
                        case 7:
                            cancelfollow(bean.getUserId());
                            break;

                        default:
                            break;

                    }

                }
            });

        }
    }

    private void autoPlayVideo(int position) {
        // Before the first layout the recycler has no children, so nothing can be played yet.
        if (recyclerView == null || recyclerView.getChildAt(0) == null) {
            return;
        }
        // The player is taken from the recycler's first attached child; its tag must be an Integer
        // index into datas, since unboxing a null or non-Integer tag throws.
        JzvdStdTikTok tiktokJzvd = recyclerView.getChildAt(0).findViewById(R.id.videoplayer);
        if (tiktokJzvd != null) {
            tiktokJzvd.startVideoAfterPreloading();
            // Registering this fragment routes progress, pause, play and completion callbacks from
            // this player to the overrides below.
            tiktokJzvd.setOnVideoChangeListener(this);
            CurrentPosition = (int) tiktokJzvd.getTag();

            // upUi runs after CurrentPosition is updated so the badge reflects the new video.
            upUi();
            Addvideo(datas.get(CurrentPosition).getId());
        }

    }


    public void Stop() {
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen stops every player, not just the one shown.
        Jzvd.releaseAllVideos();

    }

    private void setRefreshEvent() {
        refreshLayout.setColorSchemeResources(R.color.themeColor, R.color.grenns, R.color.red);
        refreshLayout.setOnRefreshListener(() -> {
            // Resetting to page 1 makes the list response clear datas before appending.
            page_index = 1;
            image.setVisibility(View.VISIBLE);
            GetList();

            // The spinner and image are hidden after a fixed one-second timer, independent of when
            // the list response arrives.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    image.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }.start();

        });


    }

    public void Addvideo(String id) {
        Map map = new HashMap();
        map.put("id", id);
        // Reports a view of the given video; autoPlayVideo sends it each time a new page starts
        // playing.
        PutrequestData("https://api.shortvideo.example/api/video/view", map);
    }

    @Override
    protected void initListener() {


    }


    public void GetList() {
        Map map = new HashMap();
        // Paging values are sent as strings, with an empty keyword filter.
        map.put("page_index", page_index + "");
        map.put("page_size", page_size + "");
        map.put("keywords", "");
        requestData("https://api.shortvideo.example/api/video/list", map);
    }

    public void AddLove(String data_id) {

        Map map = new HashMap();
        // Type "1" is sent with every like add and cancel in this class.
        map.put("type", "1");
        map.put("data_id", data_id);
        requestData("https://api.shortvideo.example/api/like/add", map);
    }

    public void Addfollow(String id) {

        Map map = new HashMap();
        map.put("id", id);
        requestData("https://api.shortvideo.example/api/follow/add", map);
    }

    public void cancelfollow(String id) {

        Map map = new HashMap();
        map.put("id", id);
        requestData("https://api.shortvideo.example/api/follow/cancel", map);
    }

    public void cancelLove(String data_id) {

        Map map = new HashMap();
        map.put("type", "1");
        map.put("data_id", data_id);
        requestData("https://api.shortvideo.example/api/like/cancel", map);
    }

    public void open_video_redpacket(String data_id) {

        Map map = new HashMap();
        map.put("id", data_id);
        requestData("https://api.shortvideo.example/api/video/open_video_redpacket", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject data, String url) {
        super.httpReturnSucceed(data, url);

        // Responses are routed by request URL; like, follow and view responses get no local
        // handling beyond the base class.
        switch (url) {
            case "https://api.shortvideo.example/api/video/list":
                // On the first page the old items are dropped before the new ones are appended.
                if (page_index == 1) {
                    datas.clear();
                }
                closeLoading();
                String jsonString = data.getJSONArray("DataList").toJSONString();
                // More pages are expected only when isStringEmpty returns true and the serialized
                // array is longer than five characters; otherwise load-more ends and the method
                // returns before anything is appended.
                if (AtyUtils.isStringEmpty(jsonString) && jsonString.length() > 5) {
                    LoardOver = false;
                    adapter.loadMoreComplete();
                } else {
                    LoardOver = true;
                    adapter.loadMoreEnd();
                    return;
                }
                List<VideoBean> parseArray = JSON.parseArray(data.getJSONArray("DataList").toJSONString(), VideoBean.class);

                datas.addAll(parseArray);
                adapter.notifyDataSetChanged();

                break;
            case "https://api.shortvideo.example/api/video/open_video_redpacket":
                // Announces the opened red packet on the bus before updating the counter.
                RxBus2.getInstance().post(new PauseVideoEvent("https://api.videoapp.example/api/video/open_video_redpacket"));
                if (CurrentPosition == -1) {
                    return;
                }
                VideoBean videoBean = datas.get(CurrentPosition);
                // This counts one more packet as claimed than upUi does: with a count of 10 and
                // RedpacketSurplus 4 it computes 10 - (4 - 1) = 7 and shows "7/10".
                tv_allmoney_bag.setText(videoBean.getRedpacketCount() - (videoBean.RedpacketSurplus - 1) + "/" + videoBean.getRedpacketCount());

                break;


        }
    }


    /**
     * Called when the current video finishes; it requests that video's red packet only if its
     * packet count and IsCanReceive are both non-zero.
     */
    @Override
    public void changeUiToComplete() {
        // Continues only when isStringEmpty returns true for the stored key_token value.
        if (!AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token", ""))) {
            return;
        }
        if (CurrentPosition == -1) {
            return;
        }
        VideoBean videoBean = datas.get(CurrentPosition);
        if (videoBean.getRedpacketCount() == 0) {
            return;
        }
        if (videoBean.IsCanReceive == 0) {
            return;
        }
        open_video_redpacket(videoBean.getId());

    }


    @Override
    public void changeUiToPauseShow() {
        LogUtils.i("暂停播放");
        //播放暂停

    }

    @Override
    public void changeUiToPlayingClear() {
        //播放
        LogUtils.i("开始播放");

    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // Mirrors playback progress on the sector indicator; upUi resets it to 0 for each new
        // video.
        sectorProgress1.setProgress(progress);
    }

    /**
     * Hides the red-packet row when the current video has no packets or IsCanReceive is 0;
     * otherwise shows it with claimed/total, so a count of 10 and RedpacketSurplus 4 give "6/10".
     */
    public void upUi() {
        sectorProgress1.setProgress(0);

        LogUtils.i("CurrentPosition---//" + CurrentPosition);
        if (CurrentPosition == -1) {
            return;
        }
        VideoBean videoBean = datas.get(CurrentPosition);
        if (videoBean.getRedpacketCount() == 0) {
            ll_pai.setVisibility(View.GONE);
            return;
        }
        if (videoBean.IsCanReceive == 0) {
            ll_pai.setVisibility(View.GONE);
            return;
        }
        ll_pai.setVisibility(View.VISIBLE);
        tv_allmoney_bag.setText(videoBean.getRedpacketCount() - videoBean.RedpacketSurplus + "/" + videoBean.getRedpacketCount());


    }
}
