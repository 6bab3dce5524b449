/*
 * Stand-in for ImmersionBar under its old package name com.gyf.barlibrary, which no registry
 * serves any more. It hands every call on to the served com.gyf.immersionbar.ImmersionBar 3.2.2.
 */
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    private final com.gyf.immersionbar.ImmersionBar bar;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity));
    }

    /** The view (by id) that takes the height of the status bar. */
    public ImmersionBar statusBarView(int viewId) {
        bar.statusBarView(viewId);
        return this;
    }

    public void init() {
        bar.init();
    }
}
