/*
 * Holds a user's name, images, invite code, phone, balance, follow, fan and like counts, and
 * ContinuityDays, as public fields with getters. IsFollow is set only for another user's profile
 * and is read as a field.
 */
package com.raldalin.jilibusiness.bean;

/**
 * A user's center data, or another user's profile (with IsFollow).
 */
public class UserBean {
    public String NickName;
    public String AvatarUrl;
    public String InviteCode;
    public String QrcodeImage;
    public String Phone;
    /**
     * A number here, unlike the text amounts of ContactInfor. Fields missing from a reply stay 0,
     * false or null.
     */
    public double Balance;
    public int FollowCount;
    public int FansCount;
    public int LikeCount;
    public int ContinuityDays;
    public boolean IsFollow;

    public String getNickName() {
        return NickName;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public String getQrcodeImage() {
        return QrcodeImage;
    }

    public String getPhone() {
        return Phone;
    }

    public double getBalance() {
        return Balance;
    }

    public int getFollowCount() {
        return FollowCount;
    }

    public int getFansCount() {
        return FansCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public int getContinuityDays() {
        return ContinuityDays;
    }
}
