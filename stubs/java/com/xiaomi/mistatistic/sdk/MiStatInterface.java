// Stand-in for the Xiaomi MiStat analytics SDK's MiStatInterface (analytics SDK not rebuilt; no
// network): keeps the app id and channel and the page being recorded.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {
    private static String appId;
    private static String channel;
    private static String currentPage;

    public static void initialize(Context context, String id, String appKey, String channelName) {
        appId = id;
        channel = channelName;
    }

    /** Nothing is uploaded, whatever the policy. */
    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void recordPageStart(Context context, String pageName) {
        currentPage = pageName;
    }

    public static void recordPageEnd() {
        currentPage = null;
    }

    public static String getChannel() {
        return channel;
    }
}
