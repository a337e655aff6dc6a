/*
 * Binds one VideoBean to the feed overlay and turns its taps into OnVideoControllerListener calls.
 * The constructor inflates view_controller and wires five click targets. setVideoData must run
 * before any like tap, because onClick reads and changes the bean it stored. A like tap updates
 * the bean's like flag and count in place and redraws them. A focus tap hides the focus button
 * until the next setVideoData shows it again. With no listener set, taps do nothing.
 */
package com.raldalin.jilibusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.Interface.OnVideoControllerListener;

/**
 * The overlay of a feed page: author head, focus, like, comment, share, nickname and title.
 */
public class ControllerView extends RelativeLayout implements View.OnClickListener {
    private ImageView iv_head, iv_focus, iv_like;
    private TextView tv_likecount, tv_commentcount, tv_nickname, tv_title;
    /**
     * This is the bean on screen, and like taps change it directly, so the caller's own object
     * sees the new state.
     */
    private VideoBean videoData;
    private OnVideoControllerListener listener;

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_controller, this);
        iv_head = findViewById(R.id.iv_head);
        iv_focus = findViewById(R.id.iv_focus);
        iv_like = findViewById(R.id.iv_like);
        tv_likecount = findViewById(R.id.tv_likecount);
        tv_commentcount = findViewById(R.id.tv_commentcount);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_title = findViewById(R.id.tv_title);
        iv_head.setOnClickListener(this);
        iv_focus.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        findViewById(R.id.iv_comment).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    public void setVideoData(VideoBean videoData) {
        this.videoData = videoData;
        AtyUtils.loadImageByUrl(getContext(), videoData.getAvatarUrl(), iv_head);
        tv_nickname.setText("@" + videoData.getNickName());
        tv_title.setText(videoData.getTitle());
        tv_commentcount.setText("" + videoData.getCommentCount());
        iv_focus.setVisibility(VISIBLE);
        showLike();
    }

    /**
     * Chooses the selected icon only when IsLike equals 1, and any other value shows the
     * unselected one; it then writes the current count.
     */
    private void showLike() {
        iv_like.setImageResource(videoData.getIsLike() == 1 ? R.mipmap.ic_comment_like_selected : R.mipmap.ic_comment_like_unselected);
        tv_likecount.setText("" + videoData.getLikeCount());
    }

    public void setListener(OnVideoControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Returning here also skips the local like toggle and the hiding of the focus button.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_head:
                listener.onHeadClick();
                break;
            case R.id.iv_like:
                // The listener reads IsLike first to choose like or unlike, then the state flips.
                listener.onLikeClick();
                // Example: IsLike 1 with count 10 becomes IsLike 0 with count 9, and a second tap
                // restores 1 and 10.
                boolean liked = videoData.getIsLike() == 1;
                videoData.setIsLike(liked ? 0 : 1);
                videoData.setLikeCount(videoData.getLikeCount() + (liked ? -1 : 1));
                showLike();
                break;
            case R.id.iv_comment:
                listener.onCommentClick();
                break;
            case R.id.iv_share:
                listener.onShareClick();
                break;
            case R.id.iv_focus:
                listener.onFocusedClick();
                iv_focus.setVisibility(GONE);
                break;
        }
    }
}
