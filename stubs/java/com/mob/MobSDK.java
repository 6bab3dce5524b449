// Stand-in for the MobSDK core (share/sign-in SDK not rebuilt; no network): keeps the privacy grant
// and the Context init() hands it, which the SMSSDK stand-in posts its notifications with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context context;
    private static boolean policyGranted;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The Context init() was given; null before. */
    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
