package com.example.threelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.FrameActivity;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.video.BigVideoActivity;

/**
 * Opens the library's shared screens.
 */
public class TrIntent {

    /**
     * The frame activity hosting the fragment that the code names (Tconstant.Frame_*), under the
     * extra "code".
     */
    public static void toFrameActivity(int code) {
        toFrameActivity(code, null);
    }

    public static void toFrameActivity(int code, Bundle bundle) {
        Context context = BaseApplication.app;
        Intent intent = new Intent(context, FrameActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("code", code);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The video player with the bean's videoUrl and title.
     */
    public static void toVideo(RemenBean remenBean) {
        Context context = BaseApplication.app;
        Intent intent = new Intent(context, BigVideoActivity.class);
        intent.putExtra("videoUrl", remenBean.getVideoUrl());
        intent.putExtra("title", remenBean.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
