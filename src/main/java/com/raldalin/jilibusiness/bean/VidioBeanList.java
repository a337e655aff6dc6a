/*
 * Holds a grid cell's video Id, its cover image path and like count, read through getters.
 */
package com.raldalin.jilibusiness.bean;

/**
 * A cell of the own-video grid.
 */
public class VidioBeanList {
    public String Id;
    public String CoverImage;
    public int LikeCount;

    public String getId() {
        return Id;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public int getLikeCount() {
        return LikeCount;
    }
}
