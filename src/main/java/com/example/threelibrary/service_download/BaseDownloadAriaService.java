package com.example.threelibrary.service_download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The download service the media screens bind (DActivity.Minit(activity, true)); the app's
 * DownloadAriaService is this service. Downloads are kept in getDownloadDir (Aria writes a file in
 * .part blocks, joined when complete), so getFinishedFiles lists only whole files.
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

    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    /** The finished downloads, newest first. */
    public static List<File> getFinishedFiles(Context context) {
        List<File> files = new ArrayList<File>();
        for (File file : getDownloadDir(context).listFiles()) {
            if (!file.getName().endsWith(".part")) {
                files.add(file);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}
