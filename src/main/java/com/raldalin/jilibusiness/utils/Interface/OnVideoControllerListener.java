package com.raldalin.jilibusiness.utils.Interface;

/**
 * Taps on a feed page's ControllerView.
 */
public interface OnVideoControllerListener {
    void onHeadClick();

    void onLikeClick();

    void onCommentClick();

    void onShareClick();

    void onFocusedClick();
}
