package com.example.threelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Loads the WebView engine ahead of the first web page: on create it builds a WebView, sets the
 * settings the app's pages use (JavaScript, DOM storage), releases it and stops itself.
 */
public class BasePreLoadX5Service extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.destroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
