package com.raldalin.jilibusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldalin.jilibusiness.base.RxBus2;
import com.raldalin.jilibusiness.bean.PauseVideoEvent;

/**
 * An installed app (an ad's download) earns an ad red packet: FragmentDemand opens it.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            RxBus2.getInstance().post(new PauseVideoEvent("ACTION_PACKAGE_ADDED"));
        }
    }
}
