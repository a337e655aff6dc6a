package com.raldalin.jilibusiness.bean;

/**
 * A follow record: To* is the followed side, From* the follower; IsFollow is "1" or "0".
 */
public class LoveBean {
    public String ToUserId;
    public String ToNickName;
    public String ToAvatarUrl;
    public String FromUserId;
    public String FromNickName;
    public String FromAvatarUrl;
    public String IsFollow;

    public String getToUserId() {
        return ToUserId;
    }

    public String getToNickName() {
        return ToNickName;
    }

    public String getToAvatarUrl() {
        return ToAvatarUrl;
    }

    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String isFollow) {
        IsFollow = isFollow;
    }
}
