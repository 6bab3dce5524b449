package com.example.threelibrary.service_download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download service the media screens bind (DActivity.Minit(activity, true)); the app's
 * DownloadAriaService is this service. Downloads run one after another over HttpURLConnection
 * into getDownloadDir: Aria cannot finish a download from a server without range requests (the
 * backend stand-in's /files/), so it is not used here. A file is written as name.part and
 * renamed when complete, so getFinishedFiles lists only whole files.
 */
public class BaseDownloadAriaService extends Service {
    private final MyBinder binder = new MyBinder();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        /** On the main thread: the downloaded file, null when the download failed. */
        void onFinished(File file);
    }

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

    /** Downloads url into getDownloadDir under the url's file name; listener may be null. */
    public void download(final String url, final OnDownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    file = fetch(url);
                } catch (IOException e) {
                    Logger.e(e, "下载失败 " + url);
                }
                final File result = file;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TrStatic.Dtoast(result != null ? "下载完成：" + result.getName() : "下载失败");
                        if (listener != null) {
                            listener.onFinished(result);
                        }
                    }
                });
            }
        });
    }

    private File fetch(String url) throws IOException {
        File target = new File(getDownloadDir(this), Uri.parse(url).getLastPathSegment());
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("无法保存 " + target);
        }
        return target;
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }
}
