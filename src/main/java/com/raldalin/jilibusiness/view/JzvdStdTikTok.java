/*
 * A JzvdStd player that rewrites every URL in its data source through Constant.url before setup,
 * and forwards four player callbacks to an optional OnVideoChangeListener. Each override calls the
 * base first, so the player's own UI has already changed when the listener hears of it. With no
 * listener set, it behaves as a plain JzvdStd.
 */
package com.raldalin.jilibusiness.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.raldalin.jilibusiness.Constant;
import com.raldalin.jilibusiness.utils.Interface.OnVideoChangeListener;

import java.util.Map;

/**
 * The feed player: forwards its state changes and progress to an OnVideoChangeListener.
 */
public class JzvdStdTikTok extends JzvdStd {
    /**
     * Null until set, and every forward checks it.
     */
    private OnVideoChangeListener onVideoChangeListener;

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        this.onVideoChangeListener = listener;
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        // The fixed API hosts are mapped to the configured host before the player gets the URL.
        for (Object o : jzDataSource.urlsMap.entrySet()) {
            // The entries are iterated without generics, hence the raw cast. String.valueOf turns
            // each value into text, so a null value becomes the text null before mapping.
            Map.Entry entry = (Map.Entry) o;
            entry.setValue(Constant.url(String.valueOf(entry.getValue())));
        }
        // The map is rewritten in place, so the caller's JZDataSource keeps the mapped URLs as
        // well.
        super.setUp(jzDataSource, screen);
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        if (onVideoChangeListener != null) {
            onVideoChangeListener.changeUiToComplete();
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (onVideoChangeListener != null) {
            onVideoChangeListener.changeUiToPauseShow();
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        if (onVideoChangeListener != null) {
            onVideoChangeListener.changeUiToPlayingClear();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onProgress(progress, position, duration);
        }
    }
}
