package com.jgl.baselibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * What the app hands the library (TrStatic.baseMethod): its own services, the SMS code sign-in and
 * whether its home screen runs.
 */
public interface BaseMethod {

    void init(Context context);

    void eat();

    Intent getDownAriaServiceIntent(Context context);

    Intent getMusicServiceIntent(Context context);

    Service getMusicService(IBinder service);

    /**
     * Sends a sign-in code to phone (area: country code).
     */
    void sendCode(String area, String phone);

    void SMSDestroy();

    /**
     * Checks code; when right, posts an EventUtil of typeCode type with the phone as data.
     */
    void submitCode(String area, String phone, String code, Integer type);

    boolean isHomeActivityRunning();
}
