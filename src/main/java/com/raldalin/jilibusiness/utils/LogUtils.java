/*
 * Writes info-level log lines under the fixed tag jilibusiness.
 */
package com.raldalin.jilibusiness.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String message) {
        Log.i("jilibusiness", message);
    }
}
