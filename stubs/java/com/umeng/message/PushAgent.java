// Stand-in for the Umeng push SDK's PushAgent (push SDK not rebuilt; no network): register() hands
// this install's device token (a random one, kept in SharedPreferences) to the callback on the main
// thread; aliases are kept; the message and notification-click handlers are kept so a test can hand
// a UMessage in through them (getMessageHandler().handleMessage(context, msg)).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Map<String, String> aliases = new HashMap<String, String>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private String registrationId;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceToken", token).apply();
        }
        registrationId = token;
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** Keeps alias under its type (one alias a type) and reports success. */
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, "alias:" + alias + " type:" + type);
    }

    /** Read-back for tests: alias type to alias. */
    public Map<String, String> getAliases() {
        return Collections.unmodifiableMap(aliases);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Notifications are shown with the system's defaults. */
    public void setNotificationPlaySound(int mode) {
    }

    /** The stand-in has no push service to replace. */
    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }

    /** Every notification is shown; the stand-in does not fold them. */
    public void setDisplayNotificationNumber(int number) {
    }
}
