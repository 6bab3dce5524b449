// Stand-in for versionchecklib's DownloadBuilder (the unserved versionchecklib), doing the work for
// real: executeMission requests the URL with the headers (GET, HttpURLConnection) on a background
// thread and hands the body to the listener on the main thread; when the listener returns a UIData
// an AlertDialog shows its title and content, and its download button opens the download URL
// (ACTION_VIEW). With a force-update listener the dialog cannot be dismissed, and its cancel button
// calls that listener.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DownloadBuilder {
    private final RequestVersionBuilder requestVersionBuilder;
    private final RequestVersionListener requestVersionListener;
    private ForceUpdateListener forceUpdateListener;
    private Integer newestVersionCode;

    DownloadBuilder(RequestVersionBuilder requestVersionBuilder, RequestVersionListener listener) {
        this.requestVersionBuilder = requestVersionBuilder;
        this.requestVersionListener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        this.forceUpdateListener = listener;
        return this;
    }

    public DownloadBuilder setNewestVersionCode(Integer versionCode) {
        this.newestVersionCode = versionCode;
        return this;
    }

    public void executeMission(final Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final String body = get();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UIData uiData = requestVersionListener.onRequestVersionSuccess(DownloadBuilder.this, body);
                            if (uiData != null) {
                                showDialog(context, uiData);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestVersionListener.onRequestVersionFailure(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private String get() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(requestVersionBuilder.requestUrl).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (requestVersionBuilder.httpHeaders != null) {
                for (Map.Entry<String, String> header : requestVersionBuilder.httpHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void showDialog(final Context context, final UIData uiData) {
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setCancelable(forceUpdateListener == null)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the download URL in whatever app handles it; versionchecklib
                        // itself downloads the APK and then starts its install, which this stub
                        // does not do.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.getDownloadUrl())));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (forceUpdateListener != null) {
                            forceUpdateListener.onShouldForceUpdate();
                        }
                    }
                })
                .show();
    }
}
