package com.example.threelibrary.ad.baidu;

import android.content.Context;

import com.example.threelibrary.BaseApplication;
import com.orhanobut.logger.Logger;

/**
 * Stand-in for the Baidu ad SDK's start-up (the SDK cannot be had here): init keeps the context
 * and logs the app sid it was handed; no ads are loaded and nothing goes over the network.
 */
public class BDAdManagerHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
        BDAdKey key = ((BaseApplication) ctx.getApplicationContext()).bdAdKey;
        Logger.d("百度广告（替身）初始化 appSid=" + key.getBaiduAppSid());
    }

    public static Context getContext() {
        return context;
    }
}
