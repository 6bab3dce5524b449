// Stand-in for the Xiaomi MiStat analytics SDK's URLStatsRecorder (analytics SDK not rebuilt; no
// network): nothing is recorded.
package com.xiaomi.mistatistic.sdk;

public class URLStatsRecorder {
    public static void enableAutoRecord() {
    }
}
