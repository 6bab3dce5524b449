package com.example.threelibrary.ad.tengxun;

import android.content.Context;

import com.example.threelibrary.BaseApplication;
import com.orhanobut.logger.Logger;

/**
 * Stand-in for the Tencent ad SDK's start-up (the SDK cannot be had here): init keeps the context
 * and logs the app id it was handed; no ads are loaded and nothing goes over the network.
 */
public class TXAdManagerHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
        TXAdKey key = ((BaseApplication) ctx.getApplicationContext()).txAdKey;
        Logger.d("腾讯广告（替身）初始化 appId=" + key.getTengxunAdAPPID());
    }

    public static Context getContext() {
        return context;
    }
}
