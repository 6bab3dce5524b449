/*
 * Stand-in for XPopup's XPopupUtils (com.lxj.xpopup.util), which no registry serves.
 */
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    /** The height of the screen in pixels. */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
