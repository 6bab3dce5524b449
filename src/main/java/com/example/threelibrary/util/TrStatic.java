package com.example.threelibrary.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.core.http.HttpHeaders;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.example.JustWebViewActivity;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.login.LoginActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jgl.baselibrary.BaseMethod;
import com.jgl.baselibrary.model.ShareInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The library's static toolbox: the backend's addresses, requests with a cached first answer,
 * the string cache, the signed-in user and their villages, events, toasts, images and the
 * library's navigation. MyApplication hands it the addresses through init.
 */
public class TrStatic {

    /** Root of the backend (Static.API_URL), e.g. "http://127.0.0.1:8866". */
    public static String API_URL;
    /** Base of the API paths (Static.API); NPI is the same base. */
    public static String API;
    public static String NPI;
    public static String APPNAME;
    public static String BASE_MP3URL;
    public static String PACKAGENAME;
    public static String SOCKET_HOST;
    /** The app's code, sent as the query parameter "app". */
    public static String APPCODE;
    /** Root of relative image paths: API_URL + "/img/". */
    public static String QiniuImgUrl;
    /** Class name of the app's location service, as ActivityManager reports running services. */
    public static String BDLocationServiceProgressName;
    /** What the app hands the library (MyApplication sets it). */
    public static BaseMethod baseMethod;

    private static Application application;
    private static final Gson gson = new Gson();

    /**
     * Callback of getWebData/getWebDataPost, run on the main thread. type 1: the cached answer,
     * type 2: the network answer.
     */
    public interface XCallBack {
        void onSuccess(String result, int type);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(Callback.CancelledException cex);

        void onFinished();
    }

    public static void init(Application app, String apiUrl, String api, String appName, String mp3Url,
                            String pkg, String socketHost, String appCode) {
        application = app;
        API_URL = apiUrl;
        API = api;
        NPI = api;
        APPNAME = appName;
        BASE_MP3URL = mp3Url;
        PACKAGENAME = pkg;
        SOCKET_HOST = socketHost;
        APPCODE = appCode;
        QiniuImgUrl = apiUrl + "/img/";
        BDLocationServiceProgressName = pkg + ".service.BDLocationService";
        BaseApplication.h5Url = apiUrl + "/h5/";
    }

    private static Context context() {
        return application != null ? application : BaseApplication.app;
    }

    // ------------------------------------------------------------------ requests

    /**
     * A request for url: a full url ("http...") as is, else a path under API. It carries the
     * query parameters uuid (signed-in user, "-1" for nobody), app (APPCODE) and version
     * (versionCode).
     */
    public static RequestParams getParams(String url) {
        RequestParams params = new RequestParams(url.startsWith("http") ? url : API + url);
        params.addQueryStringParameter("uuid", getUuid());
        params.addQueryStringParameter("app", APPCODE);
        params.addQueryStringParameter("version", String.valueOf(getVersionCode(context())));
        return params;
    }

    /**
     * GET. A cached answer of the same request is delivered first (type 1); the network answer
     * is then cached and delivered (type 2).
     */
    public static void getWebData(RequestParams params, final XCallBack callBack) {
        final String key = params.toString();
        final String cached = getCacheStr(key);
        if (cached != null) {
            x.task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        callBack.onSuccess(cached, 1);
                    } catch (Throwable e) {
                        // as xUtils does for the network answer: a callback that throws gets onError
                        callBack.onError(e, true);
                    }
                }
            });
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                putCacheStr(key, result);
                callBack.onSuccess(result, 2);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex, "请求失败 " + key);
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    /**
     * POST of the request's body content (JSON); network only, type 2.
     */
    public static void getWebDataPost(final RequestParams params, final XCallBack callBack) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result, 2);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex, "提交失败 " + params.getUri());
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    // ------------------------------------------------------------------ cache

    public static String getCacheStr(String key) {
        return BaseApplication.cacheController.getCache(key);
    }

    /**
     * null removes the key.
     */
    public static void putCacheStr(String key, String value) {
        BaseApplication.cacheController.putCache(key, value);
    }

    /**
     * The list stored as JSON under key (putCacheData); empty when there is none.
     */
    public static <T> List<T> getCacheDataList(String key, Class<T> clazz) {
        String json = getCacheStr(key);
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<T>();
        }
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static void putCacheData(String key, Object data) {
        putCacheStr(key, gson.toJson(data));
    }

    public static void putMusicPosition(int position) {
        putCacheStr(ConstantCache.MUSICPOSITION, String.valueOf(position));
    }

    // ------------------------------------------------------------------ user and villages

    /**
     * The signed-in user's uuid (cache key "uuid"), "-1" when nobody is signed in.
     */
    public static String getUuid() {
        String uuid = getCacheStr("uuid");
        return StringUtils.isEmpty(uuid) ? "-1" : uuid;
    }

    /**
     * The key of the signed-in user's own data (drafts).
     */
    public static String getUserKey() {
        return APPCODE + "_" + getUuid();
    }

    /**
     * True when a user is signed in; otherwise, with goLogin, opens the sign-in screen.
     */
    public static boolean iflogin(boolean goLogin) {
        if (!"-1".equals(getUuid())) {
            return true;
        }
        if (goLogin) {
            Intent intent = new Intent(context(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        }
        return false;
    }

    /**
     * The user's villages, as HomeActivity stored the /myCunList answer under "cunList".
     */
    public static List<SuperBean> getCunList() {
        String json = SharedPreferenceUtil.getJson(context(), "cunList");
        if (json == null) {
            return new ArrayList<SuperBean>();
        }
        return ResultUtil.getDataList(json, SuperBean.class).getDataList();
    }

    /**
     * mId of the user's first village, null when there is none.
     */
    public static String getNowCunId() {
        List<SuperBean> cunList = getCunList();
        return cunList.size() > 0 ? cunList.get(0).getmId() : null;
    }

    /**
     * True when the user has a village; otherwise, with goChoose, asks (event 10014) for the
     * village choice to open.
     */
    public static boolean ifInCun(boolean goChoose) {
        if (getCunList().size() > 0) {
            return true;
        }
        if (goChoose) {
            sendEvent(Tconstant.Event_Uni_APP_Open_InCun);
        }
        return false;
    }

    // ------------------------------------------------------------------ identity and time

    /**
     * A new random id without dashes.
     */
    public static String getUuidString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Now, in epoch seconds.
     */
    public static long getNowTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------ events and services

    public static void sendEvent(int typeCode) {
        EventBus.getDefault().post(new EventUtil().setTypeCode(typeCode));
    }

    public static void sendEvent(int typeCode, Object data) {
        EventBus.getDefault().post(new EventUtil().setTypeCode(typeCode).setData(data));
    }

    public static void startServiceAll(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context().startForegroundService(intent);
        } else {
            context().startService(intent);
        }
    }

    // ------------------------------------------------------------------ toasts

    public static void Dtoast(String msg) {
        Dtoast(context(), msg);
    }

    public static void Dtoast(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toasty(String msg) {
        Dtoast(context(), msg);
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // ------------------------------------------------------------------ analytics (no-ops)

    public static void appStartTongji() {
        Logger.d("统计：应用启动");
    }

    public static void appEndtTongji() {
        Logger.d("统计：应用退出");
    }

    public static void appEndtTongjiAgin() {
        Logger.d("统计：上次退出补记");
    }

    // ------------------------------------------------------------------ app facts

    /**
     * The channel named by the manifest's meta-data UMENG_CHANNEL, "official" without one.
     */
    public static String getChannel() {
        return channelOf(context());
    }

    protected static String channelOf(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e, "读取渠道失败");
        }
        return "official";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Headers of the update check: the user's uuid and the app's code.
     */
    public static HttpHeaders getAppUploadHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("uuid", getUuid());
        headers.put("app", APPCODE);
        return headers;
    }

    public static boolean isQQClientAvailable(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if ("com.tencent.mobileqq".equals(info.packageName) || "com.tencent.tim".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True above Android 9 (P).
     */
    public static boolean isAndroidBigThanP() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * Asks the user to let the app ignore battery optimisation.
     */
    public static void openPOWER_SERVICE() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + context().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent settings = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(settings);
        }
    }

    // ------------------------------------------------------------------ text, images, assets

    public static int getTextWidth(TextView textView) {
        return (int) textView.getPaint().measureText(textView.getText().toString());
    }

    /**
     * url as is when it is absolute, else under the image root (QiniuImgUrl).
     */
    public static String addQiniu(String url) {
        if (StringUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return QiniuImgUrl + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static void setImageViewByUrl(ImageView imageView, String url) {
        Glide.with(imageView).load(addQiniu(url)).into(imageView);
    }

    public static void setNormalImg(ImageView imageView, String url) {
        Glide.with(imageView).load(addQiniu(url)).into(imageView);
    }

    /**
     * The picture at position of list (Photos or urls) full screen; a tap closes it.
     */
    public static void showBigImg(List list, int position, ImageView imageView, WrapRecyclerView recyclerView) {
        Context context = imageView.getContext();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView bigImage = new ImageView(context);
        bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bigImage.setBackgroundColor(Color.BLACK);
        dialog.setContentView(bigImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Object item = list.get(position);
        String url = item instanceof Photo ? ((Photo) item).getImgUrl() : String.valueOf(item);
        Glide.with(context).load(addQiniu(url)).into(bigImage);
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The whole asset as UTF-8 text, null when it cannot be read.
     */
    public static String readAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.e(e, "读取资源失败 " + fileName);
            return null;
        }
    }

    /**
     * True when both objects have the same JSON (e.g. a cached list and a fresh one).
     */
    public static boolean ObjectEqualsString(Object a, Object b) {
        return gson.toJson(a).equals(gson.toJson(b));
    }

    /**
     * The AMap point of a latitude and a longitude given as text.
     */
    public static LatLng toLatLng(String lat, String lng) {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    // ------------------------------------------------------------------ lists

    public static void initRefreshLayout(SmartRefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    /** No pull-to-refresh; loading more stays on (CityActivity's load-more brings its recent circles). */
    public static void noRefresh(SmartRefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * A click on the row opens what the banner or category item leads to.
     */
    public static void MixFun(SmartViewHolder holder, LunBoItemBean item) {
        MixFunWithBundle(holder, item, null);
    }

    /**
     * As MixFun; the extras of bundle are added to those the item names.
     */
    public static void MixFunWithBundle(SmartViewHolder holder, final LunBoItemBean item, final Bundle bundle) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLunBoItem(v.getContext(), item, bundle);
            }
        });
    }

    /**
     * contentType "video": the player with the RemenBean of resultJson; "other": the activity
     * that bundleExtra names, with its extras (keys with "_int" become int extras without it).
     */
    private static void openLunBoItem(Context context, LunBoItemBean item, Bundle extra) {
        if ("video".equals(item.getContentType())) {
            TrIntent.toVideo(ResultUtil.getData(item.getResultJson(), RemenBean.class).getData());
            return;
        }
        if ("other".equals(item.getContentType())) {
            try {
                UmengMsg msg = ResultUtil.getData(item.getBundleExtra(), UmengMsg.class).getData();
                Intent intent = new Intent(context, Class.forName(msg.getActivity()));
                Bundle bundle = new Bundle();
                if (msg.getBundle() != null) {
                    for (Map.Entry<String, String> entry : msg.getBundle().entrySet()) {
                        if (entry.getKey().indexOf("_int") > -1) {
                            bundle.putInt(entry.getKey().replace("_int", ""), Integer.parseInt(entry.getValue()));
                        } else {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }
                }
                if (extra != null) {
                    bundle.putAll(extra);
                }
                intent.putExtras(bundle);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e(e, "打不开 " + item.getBundleExtra());
            }
        }
    }

    // ------------------------------------------------------------------ navigation

    /**
     * The town's detail screen (the app's cun.TownDetailActivity) with extras mId and title.
     */
    public static void openItem(SuperBean superBean) {
        Intent intent = new Intent();
        intent.setClassName(context(), PACKAGENAME + ".cun.TownDetailActivity");
        intent.putExtra("mId", superBean.getmId());
        intent.putExtra("title", superBean.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    /**
     * The web page of the bundle's webUrl under its title.
     */
    public static void openWebPage(Bundle bundle) {
        Intent intent = new Intent(context(), JustWebViewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    public static void goUniWebView(Bundle bundle) {
        openWebPage(bundle);
    }

    /**
     * The show's page (its url) under its name.
     */
    public static void gotoKanxiSquare(SuperBean superBean) {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", superBean.getUrl());
        bundle.putString("title", superBean.getName());
        openWebPage(bundle);
    }

    /**
     * Android's share sheet with the title, summary and link as text.
     */
    public static void share(ShareInfo shareInfo) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, shareInfo.getTitle() + "\n" + shareInfo.getSummary() + "\n" + shareInfo.getShareUrl());
        Intent chooser = Intent.createChooser(send, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(chooser);
    }

    /**
     * The picture picker for up to max images; the choice comes back to activity's
     * onActivityResult with request code 3.
     */
    public static void selectPictureForQuanzi(Activity activity, int max) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageEngine.INSTANCE)
                .maxSelectNum(max)
                .forResult(Tconstant.AC_REQUEST_CODE_MULTI_IMAGE);
    }

    /**
     * The picker's pictures, loaded with Glide.
     */
    private static class GlideImageEngine implements ImageEngine {
        static final GlideImageEngine INSTANCE = new GlideImageEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
