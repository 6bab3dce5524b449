package com.example.threelibrary.ad.toutiao;

import android.content.Context;

import com.example.threelibrary.BaseApplication;
import com.orhanobut.logger.Logger;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK's start-up (the SDK cannot be had here): init keeps
 * the context and logs the app id it was handed; no ads are loaded and nothing goes over the
 * network.
 */
public class TTAdManagerHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
        TTAdKey key = ((BaseApplication) ctx.getApplicationContext()).ttAdKey;
        Logger.d("头条广告（替身）初始化 appId=" + key.getToutiaoappId());
    }

    public static Context getContext() {
        return context;
    }
}
