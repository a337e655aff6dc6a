package com.raldalin.jilibusiness.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.raldalin.jilibusiness.APP;

public class ToastUtils {
    /**
     * Safe from any thread: off the UI thread the toast is posted to it.
     */
    public static void showShort(String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(APP.instance, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showShort(text));
        }
    }
}
