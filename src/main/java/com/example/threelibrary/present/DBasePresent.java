package com.example.threelibrary.present;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the presenters that fill part of a screen; context is the screen's activity.
 */
public class DBasePresent {
    public Context context;

    public DBasePresent(Activity activity) {
        this.context = activity;
    }
}
