package com.example.threelibrary.service_download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;
import com.arialyy.aria.core.task.DownloadTask;
import com.example.threelibrary.util.TrStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download service the media screens bind (DActivity.Minit(activity, true)); the app's
 * DownloadAriaService is this service. Aria downloads each url into getDownloadDir under the url's
 * file name (in .part blocks, joined when complete), so getFinishedFiles lists only whole files.
 * The service is Aria's listener for its tasks and tells the caller's listener at the end.
 */
public class BaseDownloadAriaService extends Service implements DownloadTaskListener {
    private final MyBinder binder = new MyBinder();
    /** The caller's listener of each running download, by file path. */
    private final Map<String, OnDownloadListener> listeners = new HashMap<String, OnDownloadListener>();

    public interface OnDownloadListener {
        /** On the main thread: the downloaded file, null when the download failed. */
        void onFinished(File file);
    }

    public class MyBinder extends Binder {
        public BaseDownloadAriaService getService() {
            return BaseDownloadAriaService.this;
        }
    }

    /**
     * The file length from Content-Length. Header names are case-insensitive, but Aria's own
     * adapter looks up "Content-Length" exactly, which misses the header when the connection keeps
     * it as the server wrote it (the JDK's HttpURLConnection keeps "Content-length").
     */
    public static class ContentLengthAdapter implements IHttpFileLenAdapter {
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if ("Content-Length".equalsIgnoreCase(header.getKey())) {
                    return Long.parseLong(header.getValue().get(0));
                }
            }
            return -1;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Aria.download(this).register();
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

    /**
     * Hands url to Aria, to be saved in getDownloadDir under the url's file name; listener may be
     * null. Aria refuses the task (and the listener hears of a failure at once) without the
     * storage permissions.
     */
    public void download(String url, OnDownloadListener listener) {
        String path = new File(getDownloadDir(this), Uri.parse(url).getLastPathSegment()).getPath();
        listeners.put(path, listener);
        long taskId = Aria.download(this).load(url).setFilePath(path)
                .option(new HttpOption().setFileLenAdapter(new ContentLengthAdapter())).create();
        if (taskId < 0) {
            finished(path, false);
        }
    }

    private void finished(String path, boolean complete) {
        TrStatic.Dtoast(complete ? "下载完成：" + new File(path).getName() : "下载失败");
        OnDownloadListener listener = listeners.remove(path);
        if (listener != null) {
            listener.onFinished(complete ? new File(path) : null);
        }
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        finished(task.getFilePath(), true);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        finished(task.getFilePath(), false);
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        finished(task.getFilePath(), false);
    }

    @Override
    public void onWait(DownloadTask task) {
    }

    @Override
    public void onPre(DownloadTask task) {
    }

    @Override
    public void onTaskPre(DownloadTask task) {
    }

    @Override
    public void onTaskResume(DownloadTask task) {
    }

    @Override
    public void onTaskStart(DownloadTask task) {
    }

    @Override
    public void onTaskStop(DownloadTask task) {
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }

    @Override
    public void onDestroy() {
        Aria.download(this).unRegister();
        super.onDestroy();
    }
}
