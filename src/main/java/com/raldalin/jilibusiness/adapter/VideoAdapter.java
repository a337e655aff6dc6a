package com.raldalin.jilibusiness.adapter;

import android.support.annotation.Nullable;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.Interface.OnVideoControllerListener;
import com.raldalin.jilibusiness.utils.Interface.OnitemchildClicke;
import com.raldalin.jilibusiness.view.ControllerView;
import com.raldalin.jilibusiness.view.JzvdStdTikTok;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Binds a video page over the same player and controller views as the TikTok adapter, but plays
 * each clip once. Taps on the controller overlay are forwarded to one OnitemchildClicke listener,
 * and the third argument codes the action: 1 head, 2 like when isLike is 0, 3 like otherwise, 4
 * comment, 5 share, 6 onFocusedClick. The first argument is always null.
 */
public class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    /**
     * May be null; every callback checks it first, so taps before setListener do nothing.
     */
    public OnitemchildClicke listener;

    public void setListener(OnitemchildClicke listener) {
        this.listener = listener;
    }

    public VideoAdapter(int layoutResId, @Nullable List<VideoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        JzvdStdTikTok jzvdStdTikTok = helper.getView(R.id.videoplayer);
        // The tag holds the adapter position at bind time, and rebinding a recycled view
        // overwrites it.
        jzvdStdTikTok.setTag(helper.getPosition());
        AtyUtils.loadImageByUrl(mContext, "https://api.videoapp.example" + item.getCoverImage(), jzvdStdTikTok.posterImageView);
        String video = item.getVideoPath();
        JZDataSource jzDataSource = new JZDataSource("https://api.videoapp.example" + video);
        // Looping is off, so playback stops at the end of the clip.
        jzDataSource.looping = false;
        jzvdStdTikTok.setUp(jzDataSource, Jzvd.SCREEN_FULLSCREEN);

        ControllerView controllerView = helper.getView(R.id.controller);
        controllerView.setVideoData(item);
        // A new listener is made on each bind and captures this row's item, so taps report the
        // VideoBean bound last to this view.
        controllerView.setListener(new OnVideoControllerListener() {
            @Override
            public void onHeadClick() {
                if (listener != null) {
                    listener.onItemClick(null, item, 1);
                }
            }

            @Override
            public void onLikeClick() {
                if (listener != null) {
                    // isLike is compared as a number: 0 gives code 2 and any other value gives
                    // code 3, leaving like or unlike to the receiver.
                    if (item.getIsLike() == 0) {
                        listener.onItemClick(null, item, 2);
                    } else {
                        listener.onItemClick(null, item, 3);
                    }
                }
            }

            @Override
            public void onCommentClick() {
                if (listener != null) {
                    listener.onItemClick(null, item, 4);
                }
            }

            @Override
            public void onShareClick() {
                if (listener != null) {
                    listener.onItemClick(null, item, 5);
                }
            }

            @Override
            public void onFocusedClick() {
                if (listener != null) {
                    listener.onItemClick(null, item, 6);
                }
            }
        });
    }
}
