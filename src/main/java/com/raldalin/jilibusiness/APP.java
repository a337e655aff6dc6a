package com.raldalin.jilibusiness;

import android.app.Application;

import com.raldalin.jilibusiness.activity.user.UserLogin;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.SPUtils;

public class APP extends Application {
    public static APP instance;
    /**
     * The last known place, as text.
     */
    public static String adress = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * True, and opens the login screen, when no token is stored.
     */
    public boolean no_login() {
        if (AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token"))) {
            return false;
        }
        ActivityUtils.startActivity(UserLogin.class);
        return true;
    }
}
