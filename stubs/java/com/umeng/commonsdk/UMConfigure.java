// Stand-in for the Umeng common SDK's UMConfigure (analytics/push SDK not rebuilt; no network):
// keeps the app key and channel it is initialised with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    /** The stand-in writes no log of its own. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    public static String getChannel() {
        return channel;
    }
}
