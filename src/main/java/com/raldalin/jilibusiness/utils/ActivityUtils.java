/*
 * Starts screens from the application instance, adding NEW_TASK because a start from a
 * non-activity context requires it.
 */
package com.raldalin.jilibusiness.utils;

import android.content.Intent;

import com.raldalin.jilibusiness.APP;

public class ActivityUtils {
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APP.instance.startActivity(intent);
    }

    public static void startActivity(Class<?> cls) {
        startActivity(new Intent(APP.instance, cls));
    }
}
