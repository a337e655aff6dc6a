package com.raldalin.jilibusiness.utils.Interface;

/**
 * Player state changes, forwarded by JzvdStdTikTok.
 */
public interface OnVideoChangeListener {
    void changeUiToComplete();

    void changeUiToPauseShow();

    void changeUiToPlayingClear();

    void onProgress(int progress, long position, long duration);
}
