/*
 * Holds one video of a list: its uploader, its title, cover and video paths, the like and comment
 * counts, and the red-packet figures. Being Serializable, it can be put in a Bundle or an Intent
 * extra.
 */
package com.raldalin.jilibusiness.bean;

import java.io.Serializable;

/**
 * One video of a list reply; paths are relative to the API host.
 */
public class VideoBean implements Serializable {
    public String Id;
    public String UserId;
    public String NickName;
    public String AvatarUrl;
    public String Title;
    public String CoverImage;
    public String VideoPath;
    public int LikeCount;
    public int CommentCount;
    public int IsLike;
    public int RedpacketCount;
    public int RedpacketSurplus;
    public int IsCanReceive;

    public String getId() {
        return Id;
    }

    public String getUserId() {
        return UserId;
    }

    public String getNickName() {
        return NickName;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public String getTitle() {
        return Title;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    /**
     * Only LikeCount and IsLike have setters, so only these two are changed in place after
     * loading, for example when a like is toggled.
     */
    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    /**
     * IsLike is an int here, while CommentBean keeps its IsLike as a String.
     */
    public int getIsLike() {
        return IsLike;
    }

    public void setIsLike(int isLike) {
        IsLike = isLike;
    }

    public int getRedpacketCount() {
        return RedpacketCount;
    }
}
