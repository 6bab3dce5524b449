package com.example.threelibrary;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.example.threelibrary.ad.baidu.BDAdKey;
import com.example.threelibrary.ad.tengxun.TXAdKey;
import com.example.threelibrary.ad.toutiao.TTAdKey;
import com.example.threelibrary.util.CacheController;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's Application: starts xUtils, Logger, the string cache and the two local databases,
 * and registers the app's Application with EventBus when it has a @Subscribe method (MyApplication
 * waits there for 999991, the consent that starts the SDKs).
 */
public class BaseApplication extends Application {

    public static Application app;
    public static boolean debug = false;
    /** 1: the app has passed the store's review, so review-sensitive screens show. */
    public static final AppConfig instance = new AppConfig();
    /** H5 pages of the backend (set by TrStatic.init) and of the app's own local page server. */
    public static String h5Url;
    public static String LocalUrl = "http://127.0.0.1:8867/";
    public static boolean specialMode = false;
    /** Posts not yet published, by TrStatic.getUserKey(). */
    public static Map<String, String> draftCache = new HashMap<String, String>();
    public static DbManager dblocation;
    public static DbManager dbHistory;
    public static CacheController cacheController;
    public static boolean JustTelLogin = false;
    public static String deviceToken;
    /** 1: quitting the home screen ends the process. */
    public static int installType = 0;

    public TXAdKey txAdKey = new TXAdKey();
    public TTAdKey ttAdKey = new TTAdKey();
    public BDAdKey bdAdKey = new BDAdKey();

    static {
        // every refresh layout of the app pulls with the classic header and loads more with the classic footer
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static class AppConfig {
        public int reviewed = 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (app != null && app != this && EventBus.getDefault().isRegistered(app)) {
            // a previous Application of this process (tests create one per run) stops listening
            EventBus.getDefault().unregister(app);
        }
        app = this;
        x.Ext.init(this);
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        cacheController = new CacheController(this);
        try {
            dblocation = x.getDb(new DbManager.DaoConfig().setDbName("dlocation.db").setDbVersion(1));
            dbHistory = x.getDb(new DbManager.DaoConfig().setDbName("history.db").setDbVersion(1));
        } catch (DbException e) {
            Logger.e(e, "数据库打开失败");
        }
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscriber() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called once TrStatic.init has the addresses: hands the application to the app's BaseMethod.
     */
    public void initApplication(Application application) {
        app = application;
        if (TrStatic.baseMethod != null) {
            TrStatic.baseMethod.init(application);
        }
        Logger.d("应用初始化 " + TrStatic.APPNAME + " " + TrStatic.API);
    }

    /**
     * Name of the process this code runs in, "" when ActivityManager does not list it.
     */
    public String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * Work of the main process after consent: starts the web-view preload service when the app has
     * one.
     */
    public void initApplicationDelay() {
        Intent intent = getPreLoadX5Service();
        if (intent != null) {
            startService(intent);
        }
    }

    /**
     * Work of the main process after consent that runs off the main thread: makes sure the
     * installation id exists.
     */
    public void initApplicationThread(Application application) {
        Logger.d("安装标识 " + Installation.id(application));
    }

    /**
     * The app's web-view preload service; null when it has none.
     */
    public Intent getPreLoadX5Service() {
        return null;
    }

    /**
     * The app's push agent; null when it has none.
     */
    public PushAgent getmPushAgent() {
        return null;
    }
}
