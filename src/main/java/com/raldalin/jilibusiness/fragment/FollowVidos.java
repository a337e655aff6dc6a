/*
 * Shows a vertically paged feed of videos from the followed-users list, one full-screen page at a
 * time, and plays whichever page settles on screen. GetList fetches pages and httpReturnSucceed
 * appends them to datas. The adapter's load-more callback extends the list and pull-to-refresh
 * resets it, with page_index and LoardOver deciding what is fetched next. Page changes reported by
 * ViewPagerLayoutManager call autoPlayVideo, which records CurrentPosition, refreshes the
 * red-packet counter through upUi and reports a view. As the player's OnVideoChangeListener, this
 * fragment moves the sector progress in onProgress and may request a red packet for the video at
 * CurrentPosition in changeUiToComplete.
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

public class FollowVidos extends BaseFragment implements OnVideoChangeListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_allmoney_bag)
    TextView tv_allmoney_bag;
    @BindView(R.id.ll_pai)
    LinearLayout ll_pai;
    @BindView(R.id.sectorProgress1)
    SectorProgress sectorProgress1;
    /**
     * Index into datas of the video now playing, read from the player's tag in autoPlayVideo;
     * upUi, changeUiToComplete and the red-packet reply all read datas at this index.
     */
    private   int CurrentPosition=0;
    private VideoAdapter adapter;
    private List<VideoBean> datas;
    /**
     * Set true when a follow-list reply brings no further items, which stops the load-more
     * callback from requesting pages; each page that does add items sets it back to false.
     */
    private boolean LoardOver;
    private ViewPagerLayoutManager viewPagerLayoutManager;
    private ImageView ivCurCover;
    /**
     * Layout position last passed to autoPlayVideo; onPageSelected skips a repeat of it, and
     * onPageRelease stops playback only when the released page equals it.
     */
    private int mCurrentPosition = -1;// 当前正在播放视频的位置
    /**
     * 1-based page number sent with the follow-list request; load-more raises it by one,
     * pull-to-refresh sets it back to 1, and a reply while it is 1 replaces the list instead of
     * extending it.
     */
    private  int page_index=1;
    private  int page_size=10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView(View view) {
        // Requests the first page; GetList sends nothing unless the stored token passes its check.
        GetList();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The adapter receives this same list below, so clear/addAll on datas change what it shows
        // once notified.
        datas = new ArrayList<>();
        adapter = new VideoAdapter(R.layout.item_video, new ArrayList<>());
        viewPagerLayoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(viewPagerLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(datas);
        setViewPagerLayoutManager();
        setRefreshEvent();
        // A PauseVideoEvent whose isPlayOrPause() is true stops every player, so other screens can
        // halt playback here through the shared bus.
        RxBus2.getInstance().toObservable(PauseVideoEvent.class).subscribe(new BaseObserver<PauseVideoEvent>(mTAG) {
            @Override
            public void onNext(PauseVideoEvent pauseVideoEvent) {
                if(pauseVideoEvent.isPlayOrPause()){
                    Stop();
                }
            }
        });
        // page_index is raised before the request so that the reply handler treats the reply as a
        // later page and appends it rather than clearing the list.
        adapter.setOnLoadMoreListener(() -> {
            if(!LoardOver){
                page_index++;
                GetList();
            }
        }, recyclerView);
        if(adapter!=null){
            adapter.setListener(new OnitemchildClicke() {
                @Override
                public void onItemClick(View view, Object value, int whichButton) {
                    // The adapter's click payload is cast directly to VideoBean, so every click
                    // code must pass the row's bean.
                    VideoBean bean= (VideoBean) value;
                    // The adapter supplies these codes. Any unlisted code does nothing.
                    switch (whichButton) {
                        case 1: // 立即打开
                            // Opens VidoaActvity for the video's author, passing the author's user
                            // id under the "ids" extra.
                            ActivityUtils.startActivity(new Intent(mContext, VidoaActvity.class).putExtra("ids", bean.getUserId()));
                            break;
                        case 2: // 点赞
                            AddLove(bean.getId());
                            break;
                        case 3: // 取消点赞
                            cancelLove(bean.getId());
                            break;
                        case 4: // 评论
                            // A new dialog is built on each tap; the comment dialog is bound to
                            // the video id before it is shown.
                            CommentDialog commentDialog=new CommentDialog(mContext);
                            commentDialog.SetId(bean.getId());
                            commentDialog.showDialog();
                            break;
                        case 5: // 分享
                            ShowShar showShar = new ShowShar(mContext);
                            showShar.showDialog();
                            break;
                        case 6: // 关注
                            // Follow and unfollow act on the author's user id, while like and
                            // unlike (codes 2 and 3) act on the video id.
                            Addfollow(bean.getUserId());

                            break;
                        case 7: // 取消关注
                            cancelfollow(bean.getUserId());
                            break;
                    }
                }
            });
        }

    }

    /**
     * Releases every Jzvd player, not only the one on this page.
     */
    public  void Stop(){
        Jzvd.releaseAllVideos();
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Two separate paths stop playback. The layout manager's page callbacks start and stop players
     * by position, and the child-detach listener releases the player when the playing row's view
     * leaves the window.
     */
    private void setViewPagerLayoutManager() {
        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // On first layout child 0 is page 0, so it starts at once and becomes the current
                // position without waiting for a scroll.
                autoPlayVideo(0);
                mCurrentPosition = 0;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // A release for any page other than the playing one is ignored, so only leaving
                // the playing page stops playback.
                if (mCurrentPosition == position) {

                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom ) {
                // Selecting the page that is already playing would restart it and report a second
                // view, so that case is skipped.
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
                // Release only if the detached row holds the URL now playing and that player is
                // not in fullscreen. A fullscreen player keeps playing after its row scrolls away.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())
                        && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                    Jzvd.releaseAllVideos();

                }
            }
        });
    }



    /**
     * Plays whatever view is child 0, not the row at position; these match while one full page is
     * on screen. The player's tag must hold an Integer index into datas, or the cast below throws.
     */
    private void autoPlayVideo(int position) {
        if(recyclerView==null){
            return;
        }

        if(recyclerView.getChildAt(0)==null){
            return;
        }

        JzvdStdTikTok jzvdStd=  recyclerView.getChildAt(0).findViewById(R.id.videoplayer);

        if(jzvdStd!=null){
            jzvdStd.startVideoAfterPreloading();
            // Registering this fragment routes the player's progress and completion callbacks to
            // onProgress and changeUiToComplete.
            jzvdStd.setOnVideoChangeListener(this);
            CurrentPosition=(int)jzvdStd.getTag();
            // upUi runs only after CurrentPosition is updated, because it reads datas at that
            // index to decide whether the red-packet badge shows.
            upUi();
            // Reports a view of the new video each time a different page starts playing.
            Addvideo(datas.get(CurrentPosition).getId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();




        // Leaving the fragment releases all players so that playback does not continue in the
        // background.
        Jzvd.releaseAllVideos();

    }
    /**
     * Pull-to-refresh shows the image overlay and reloads page 1. After a fixed 1000 ms, whether
     * or not the reply has arrived, it hides the spinner and the overlay; because the interval
     * equals the total, the timer finishes after a single period.
     */
    private void setRefreshEvent() {
        refreshLayout.setColorSchemeResources(R.color.themeColor, R.color.grenns, R.color.red);
        refreshLayout.setOnRefreshListener(() -> {
            image.setVisibility(View.VISIBLE);
            page_index=1;
            GetList();
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    refreshLayout.setRefreshing(false);
                    image.setVisibility(View.GONE);

                }
            }.start();
        });
    }

    /**
     * Sends the id of the video just started; its reply has no case in httpReturnSucceed beyond
     * the base handler.
     */
    public void Addvideo(String id){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        PutrequestData("https://api.videoapp.example/api/video/view", map);
    }

    /**
     * Requests page page_index with page_size items (10 per page). It returns without any request
     * unless AtyUtils.isStringEmpty reports true for the stored "key_token", the same check that
     * gates red packets in changeUiToComplete.
     */
    public void GetList(){
        if(!AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token",""))){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_index", ""+page_index);
        map.put("page_size", ""+page_size);
        requestData("https://api.videoapp.example/api/video/follow_list", map);

    }

    /**
     * Like and unlike send type "1" with the video id as data_id; their replies are left to the
     * base class.
     */
    public  void AddLove(String data_id){
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("data_id", data_id);
        requestData("https://api.videoapp.example/api/like/add", map);
    }

    /**
     * Follow and unfollow send the author's user id as "id"; their replies are also left to the
     * base class.
     */
    public  void Addfollow(String data_id){
        Map<String, String> map = new HashMap<>();
        map.put("id", data_id);
        requestData("https://api.videoapp.example/api/follow/add", map);
    }

    public  void cancelfollow(String data_id){
        Map<String, String> map = new HashMap<>();
        map.put("id", data_id);
        requestData("https://api.videoapp.example/api/follow/cancel", map);
    }

    public  void cancelLove(String data_id){
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("data_id", data_id);
        requestData("https://api.videoapp.example/api/like/cancel", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        // Replies are told apart by their request URL, so each case string must match exactly the
        // URL passed to requestData.
        switch (url){
            case "https://api.videoapp.example/api/video/follow_list":
                // A reply for page 1 replaces the list: it is emptied and redrawn here, then
                // refilled below.
                if(page_index==1){
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
                closeLoading();

                // The array's JSON text decides the outcome. Items are appended only when
                // AtyUtils.isStringEmpty reports true for it and it is longer than 5 characters;
                // an empty array "[]" has length 2, so it ends loading through loadMoreEnd.
                String list=result.getJSONArray("DataList").toJSONString();
                if(AtyUtils.isStringEmpty(list)){
                    if(list.length()>5){
                        LoardOver=false;
                        adapter.loadMoreComplete();
                        // The new beans go after the existing rows, and the whole adapter is then
                        // refreshed.
                        List<VideoBean> dataList = JSON.parseArray(result.getJSONArray("DataList").toJSONString(), VideoBean.class);
                        datas.addAll(dataList);
                        adapter.notifyDataSetChanged();


                    }else {
                        LoardOver=true;
                        adapter.loadMoreEnd();
                    }
                }else {
                    LoardOver=true;
                    adapter.loadMoreEnd();
                }

                break;
            case "https://api.videoapp.example/api/video/open_video_redpacket":
                // Rebroadcasts the reply as a PauseVideoEvent carrying its URL. FragmentDemand
                // matches that message to reload the balance, and this fragment's own subscriber
                // stops playback only if the event reports isPlayOrPause() as true.
                RxBus2.getInstance().post(new PauseVideoEvent("https://api.videoapp.example/api/video/open_video_redpacket"));
                if(CurrentPosition!=-1){
                    VideoBean videoBean=datas.get(CurrentPosition);
                    // The local bean is not updated, so the counter counts one more packet as
                    // taken: with a count of 10 and RedpacketSurplus 4, upUi showed "6/10" and
                    // this line shows "7/10".
                    tv_allmoney_bag.setText((videoBean.getRedpacketCount()-(videoBean.RedpacketSurplus-1))+"/"+videoBean.getRedpacketCount());
                }
                break;
        }

    }

    /**
     * Runs when the player reports completion and requests a red packet for the video at
     * CurrentPosition. It proceeds only when the token check passes and the video has both a
     * nonzero red-packet count and a nonzero IsCanReceive, the same conditions under which upUi
     * shows the badge.
     */
    @Override
    public void changeUiToComplete() {
        if(AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token",""))){
            if(CurrentPosition==-1){
                return;
            }
            VideoBean videoBean=datas.get(CurrentPosition);
            if(videoBean.getRedpacketCount()==0){
                return;
            }
            if(videoBean.IsCanReceive==0){
                return;
            }
            open_video_redpacket(videoBean.getId());
        }

    }
    public  void  open_video_redpacket(String data_id){
        Map<String, String> map = new HashMap<>();
        map.put("id", data_id);
        requestData("https://api.videoapp.example/api/video/open_video_redpacket", map);
    }
    @Override
    public void changeUiToPauseShow() {
        LogUtils.i("暂停播放");
    }

    @Override
    public void changeUiToPlayingClear() {
        LogUtils.i("开始播放");
    }

    /**
     * Passes the player's percent straight to the sector view; upUi resets it to 0 whenever a new
     * video starts.
     */
    @Override
    public void onProgress(int percent, long position, long duration) {
        sectorProgress1.setProgress(percent);
    }

    /**
     * Resets the progress, then shows ll_pai with a "taken/total" counter only for a video whose
     * red-packet count and IsCanReceive are both nonzero, and hides it otherwise.
     */
    public  void  upUi(){
        sectorProgress1.setProgress(0);
        LogUtils.i("CurrentPosition---//"+CurrentPosition);
        if(CurrentPosition==-1){
            return;
        }
        VideoBean videoBean=datas.get(CurrentPosition);
        if(videoBean.getRedpacketCount()==0){
            ll_pai.setVisibility(View.GONE);
            return ;
        }
        if(videoBean.IsCanReceive==0){
            ll_pai.setVisibility(View.GONE);
            return;
        }
        ll_pai.setVisibility(View.VISIBLE);
        // Taken is the count minus the surplus; for example, a count of 10 with RedpacketSurplus 4
        // shows "6/10".
        tv_allmoney_bag.setText((videoBean.getRedpacketCount()-videoBean.RedpacketSurplus)+"/"+videoBean.getRedpacketCount());
    }
}
