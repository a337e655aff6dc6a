package com.raldalin.jilibusiness.adapter;

import android.support.annotation.Nullable;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.view.ControllerView;
import com.raldalin.jilibusiness.view.JzvdStdTikTok;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Binds one full-screen video page. The controller overlay gets the VideoBean, the player's poster
 * shows the cover image, and the player is set up with a looping source. Both the cover path and
 * the video path are joined to the API host.
 */
public class TikTokRecyclerViewAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    public TikTokRecyclerViewAdapter(int layoutResId, @Nullable List<VideoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        ControllerView controllerView = helper.getView(R.id.controller);
        controllerView.setVideoData(item);
        JzvdStdTikTok jzvdStdTikTok = helper.getView(R.id.videoplayer);
        AtyUtils.loadImageByUrl(mContext, "https://api.videoapp.example" + item.getCoverImage(), jzvdStdTikTok.posterImageView);
        String video = item.getVideoPath();
        JZDataSource jzDataSource = new JZDataSource("https://api.videoapp.example" + video);
        // With looping on, the clip restarts when it ends instead of stopping.
        jzDataSource.looping = true;
        jzvdStdTikTok.setUp(jzDataSource, Jzvd.SCREEN_FULLSCREEN);
    }
}
