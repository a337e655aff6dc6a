/*
 * Holds one comment as the comment list reply gives it; CommentDialog fills these from DataList.
 * IsLike is kept as text.
 */
package com.raldalin.jilibusiness.bean;

public class CommentBean {
    public String FromNickName;
    public String FromAvatarUrl;
    public String Contents;
    public String IsLike;

    public String getFromNickName() {
        return FromNickName;
    }

    public String getFromAvatarUrl() {
        return FromAvatarUrl;
    }

    public String getContents() {
        return Contents;
    }

    public String getIsLike() {
        return IsLike;
    }
}
