/*
 * One shared instance reads and writes strings in the private preferences file jilibusiness,
 * reopened through APP.instance on each call.
 */
package com.raldalin.jilibusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldalin.jilibusiness.APP;

public class SPUtils {
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return APP.instance.getSharedPreferences("jilibusiness", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    /**
     * apply writes to disk in the background, and the new value can be read at once.
     */
    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
