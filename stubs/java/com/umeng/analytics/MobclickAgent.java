// Stand-in for the Umeng analytics SDK's MobclickAgent (analytics SDK not rebuilt; no network):
// keeps the page collection mode.
package com.umeng.analytics;

public class MobclickAgent {
    private static PageMode pageCollectionMode;

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }
}
