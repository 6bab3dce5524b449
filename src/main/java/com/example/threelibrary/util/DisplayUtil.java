/*
 * Converts dip to pixels using the display density.
 */
package com.example.threelibrary.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * dip to pixels, rounded.
     */
    public static int dipToPix(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up: 3 dip at density 1.5 is 4.5, giving 5.
        return (int) (dip * density + 0.5f);
    }
}
