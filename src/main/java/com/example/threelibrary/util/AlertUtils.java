package com.example.threelibrary.util;

import com.example.threelibrary.BaseApplication;

public class AlertUtils {

    /**
     * A short toast of a string resource.
     */
    public static void showToastShort(int resId) {
        TrStatic.Dtoast(BaseApplication.app.getString(resId));
    }
}
