package com.example.threelibrary.service_download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The download service the media screens bind (DActivity.Minit(activity, true)). It hands
 * itself out through MyBinder; the download work itself comes with the music and downloads part.
 */
public class BaseDownloadAriaService extends Service {
    private final MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public BaseDownloadAriaService getService() {
            return BaseDownloadAriaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
