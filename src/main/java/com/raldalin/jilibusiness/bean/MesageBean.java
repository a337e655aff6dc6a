/*
 * Holds one message row: the sender's nick and avatar, the time and text, and NotReadCount. Fields
 * are public and named like the reply's keys, with getters.
 */
package com.raldalin.jilibusiness.bean;

public class MesageBean {
    public String FromNickName;
    public String FromAvatarUrl;
    public String BaseCreateTime;
    public String Contents;
    public int NotReadCount;

    public String getFromNickName() {
        return FromNickName;
    }

    public String getFromAvatarUrl() {
        return FromAvatarUrl;
    }

    public String getBaseCreateTime() {
        return BaseCreateTime;
    }

    public String getContents() {
        return Contents;
    }

    public int getNotReadCount() {
        return NotReadCount;
    }
}
