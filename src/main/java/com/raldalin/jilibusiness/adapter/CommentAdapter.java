/*
 * Binds one comment row: author avatar, nickname, text and a like icon chosen from the comment's
 * isLike string.
 */
package com.raldalin.jilibusiness.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.bean.CommentBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.view.SuperImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 评论内容
 */
public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    public CommentAdapter(int layoutResId, @Nullable List<CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        SuperImageView imageView = helper.getView(R.id.iv_head);
        // The avatar URL is loaded as stored, without the API host that the video adapters prefix.
        AtyUtils.loadImageByUrl(mContext, item.getFromAvatarUrl(), imageView);
        helper.setText(R.id.tv_nickname, item.getFromNickName());
        helper.setText(R.id.tv_content, item.getContents());
        ImageView imageView1 = helper.getView(R.id.iv_like);
        // Only the exact string "0" shows the unliked icon; any other value, such as "1", shows
        // the liked icon, and a null isLike would throw at equals.
        if (item.getIsLike().equals("0")) {
            //未點贊
            imageView1.setImageResource(R.mipmap.ic_comment_like_unselected);
        } else {
            //已点赞
            imageView1.setImageResource(R.mipmap.ic_comment_like_selected);
        }
    }
}
