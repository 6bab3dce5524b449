/*
 * Sets up the app process: onCreate hands the app constants to TrStatic and runs the base
 * initialization. It starts the third-party SDKs through initApplicationSdkMethod at once when the
 * cache holds a non-empty "friendsMessage" entry, or later when an EventUtil event with code
 * Tconstant.initApplicationSdk arrives. initApplicationSdkMethod first initializes the map SDK. In
 * the process named Static.PACKAGENAME, or when no name is found, it then fills the ad keys,
 * starts the ad, statistics and thread managers, and runs the slower setup on a new thread. Umeng
 * analytics and push are set up in every process, and initUpush relies on mPushAgent having been
 * assigned first.
 */
package com.daldanor.xiangzhenditu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.ad.baidu.BDAdManagerHolder;
import com.example.threelibrary.ad.tengxun.TXAdManagerHolder;
import com.example.threelibrary.ad.toutiao.TTAdManagerHolder;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.receiver.UpushRecevier;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.service.PreLoadX5Service;
import com.daldanor.xiangzhenditu.util.Static;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;


public class MyApplication extends BaseApplication {
    public static int MusicPosition;
    public static int CateGoryPosition;
    public static String APPNAME;

    private PushAgent mPushAgent;
    /**
     * Assigned in onCreate before anything else; the background SDK thread passes it to
     * initApplicationThread and GlobalThreadManager receives it.
     */
    public static MyApplication app;
    public static boolean permissonState=true;

    public final static String CLIENT_ID_WITH_AD = "YOUR_CLIENT_ID";
    public final static String CLIENT_SECRET_WITH_AD = "YOUR_CLIENT_SECRET";


    /**
     * Starts the SDK setup on demand for launches where onCreate skipped it because
     * "friendsMessage" was empty; events with any other type code are ignored.
     */
    @Subscribe
    public void onEvent(EventUtil event) {

        if (event.getTypeCode() == Tconstant.initApplicationSdk) {
            initApplicationSdkMethod(); }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        JustTelLogin=true;
        app = this;
        APPNAME = Static.APP;


        // Hands the app's URLs, names and package to TrStatic and installs this app's Method, both
        // before the base initApplication runs.
        TrStatic.init(app, Static.API_URL, Static.API, APPNAME, Static.BASE_MP3URL, Static.PACKAGENAME, Static.SOCKET_HOST, Static.APP);
        TrStatic.baseMethod = new Method();
        initApplication(app);

        // SDKs start at launch only when the cache holds a non-empty "friendsMessage" value;
        // otherwise they wait for the event handled by onEvent.
        if(!StringUtils.isEmpty(cacheController.getCache("friendsMessage"))){
            initApplicationSdkMethod(); }

    }

    public void initApplicationSdkMethod () {


        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
        //设置百度地图使用的坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL);


        // Reports the policy grant to MobSDK on the calling thread, before initShareSdk calls
        // MobSDK.init on the background thread.
        MobSDK.submitPolicyGrantResult(true, null);

        String processName = getProcessName(this);
        //只在主进程（或取不到进程名时）初始化各个SDK
        if (processName.equals(Static.PACKAGENAME)||StringUtils.isEmpty(processName)) {

            initApplicationDelay ();

            // The ad key objects are filled before any of the ad holders is initialized.
            initAdKey();
            TTAdManagerHolder.init(this);

            TXAdManagerHolder.init(this);
            BDAdManagerHolder.init(this);
            initThisApp();
            GlobalThreadManager.init(app);
            // This thread runs alongside the Umeng and push setup below, so nothing after this
            // block can count on its work having finished.
            new Thread() {
                @Override
                public void run() {
                    initApplicationThread(app);

                    // Picks initYouku or RxFFmpeg debug output by whether "laigebook" occurs in
                    // Static.API at any position after the first character.
                    if (Static.API.indexOf("laigebook") > 0) {

                        initYouku();
                    } else {
                        RxFFmpegInvoke.getInstance().setDebug(true);
                    }


                    initShareSdk ();

                    // Beta.autoInit is cleared before Bugly.init so the upgrade module does not
                    // initialize itself; the channel given to Bugly comes from
                    // TrStatic.getChannel.
                    Beta.autoInit = false;
                    BuglyStrategy strategy = new BuglyStrategy();
                    strategy.setAppChannel(TrStatic.getChannel());

                    Bugly.init(getApplicationContext(), Static.BuglyID, true, strategy);
                }
            }.start();
        }





        // Turns on Umeng logging, then uses reflection to log the name and type of every declared
        // field of UMConfigure through Logger; if the class is missing, the stack trace is only
        // printed.
        UMConfigure.setLogEnabled(true);
        try {

            Field[] declaredFields = Class.forName("com.umeng.commonsdk.UMConfigure").getDeclaredFields();
            for (Field field : declaredFields) {
                Logger.d("xxxxxx","ff="+field.getName()+"   "+field.getType().getName());
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The Umeng channel comes from Static.getChannel, while Bugly and MiStatInterface take
        // theirs from TrStatic.getChannel.
        String channel= Static.getChannel(this);

        // This call sits outside the process check, so every process of the app initializes Umeng,
        // creates the push agent and runs initUpush.
        UMConfigure.init(this, Static.UmengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, Static.PushSecret);




        // mPushAgent must be assigned here, before initUpush dereferences it at once and before
        // getmPushAgent hands it out.
        mPushAgent = PushAgent.getInstance(this);


        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        initUpush();

    }

    /**
     * Reached only through initThisApp, so it runs only in the main-process branch of
     * initApplicationSdkMethod.
     */
    public void initMi(){
        MiStatInterface.initialize(getApplicationContext(), Static.MY_APPID, Static.MY_APP_KEY, TrStatic.getChannel());
        MiStatInterface.setUploadPolicy(0, 0L);
        // 开启自动URL收集
        URLStatsRecorder.enableAutoRecord();
    }


    public void initYouku() {

    }


    /**
     * Gives the base class a new explicit Intent for PreLoadX5Service on each call.
     */
    @Override
    public Intent getPreLoadX5Service() {

        return new Intent(this, PreLoadX5Service.class);
    }



    /**
     * Copies the ad ids from Static into the txAdKey, ttAdKey and bdAdKey objects inherited from
     * the base class; it runs before the ad holders' init calls.
     */
    public void initAdKey(){
        txAdKey.setTengxunAdAPPID(Static.TengxunAdAPPID);
        txAdKey.setTengxunSplashPosID(Static.TengxunSplashPosID);
        txAdKey.setTengxunVideoPosID(Static.TengxunVideoPosID);
        txAdKey.setTengxunVideoPosID_H(Static.TengxunVideoPosID_H);
        txAdKey.setTengxunChapingFull(Static.TengxunChapingFull);


        ttAdKey.setToutiaoappId( Static.ToutiaoappId);
        ttAdKey.setToutiaoSplash(Static.ToutiaoSplash);
        ttAdKey.setToutiaoBanner(Static.ToutiaoBanner);
        ttAdKey.setToutiaoHaokanRecomment(Static.ToutiaoHaokanRecomment);
        ttAdKey.setToutiaoChapingFull(Static.ToutiaoChapingFull);

        bdAdKey.setBaiduAppSid(Static.BaiduAppSid);
        bdAdKey.setBaiduKaiping(Static.BaiduKaiping);
    }



    /**
     * Sets the sound, display limit and both handlers on mPushAgent before register is called,
     * then sets up the share platforms.
     */
    private void initUpush() {
            //声音开启或者关闭
            mPushAgent.setNotificationPlaySound(1);

        mPushAgent.setPushIntentServiceClass(null);


        // Caps the number of notifications from this agent that are shown at once at 10.
        mPushAgent.setDisplayNotificationNumber(10);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // If HomeActivity is running, the payload is handled in place. Otherwise the app
                // starts from BeginActivity with the payload under "cn.upush.android.EXTRA".
                if (HomeActivity.running) {
                    UpushRecevier.UpushNotificatuionOpen(context, msg.custom);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("cn.upush.android.EXTRA", msg.custom);
                    Intent intent = new Intent(context, BeginActivity.class);
                    intent.putExtras(bundle);
                    // 在新任务中打开，已存在则清掉其上的activity
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        };

        // Pass-through messages go straight to UpushRecevier.processCustomMessage with their
        // custom payload; ordinary notifications are logged and then shown by the default
        // handling.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 透传消息的处理
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                UpushRecevier.processCustomMessage(context, msg.custom);
            }

            /**
             * 普通通知的处理
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                Logger.d("推送过来了");
                super.dealWithNotificationMessage(context, msg);
            }
        };


        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(messageHandler);

        // On success the token goes into the static deviceToken, and the device gets an alias from
        // Installation.id under type "installId"; a failure is only logged.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                    Logger.d("addAlias"+deviceToken);
                MyApplication.deviceToken = deviceToken;


                mPushAgent.addAlias(Installation.id(getApplicationContext()), "installId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                            Logger.d(isSuccess);
                            Logger.d("installId"+Installation.id(getApplicationContext())+"成功"+ message);
                    }
                });


                // When Static.getUuid returns "-1" no "uuid" alias is added, so only the install
                // id alias exists.
                if(!Static.getUuid().equals("-1")){

                    mPushAgent.addAlias(Static.getUuid(), "uuid", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                                Logger.d(isSuccess);
                                Logger.d("uuid"+Static.getUuid()+"成功"+ message);
                        }
                    });

                }


            }


            @Override
            public void onFailure(String s, String s1) {
                Logger.d("addAlias"+s+", s1: "+s1);
            }
        });

        // Registers the two share platforms, both pointing at the same FileProvider authority
        // under the app package, and tells the Tencent SDK that permission is granted.
        PlatformConfig.setWeixin("1", "1");
        PlatformConfig.setWXFileProvider("com.daldanor.xiangzhenditu.fileProvider");
        PlatformConfig.setQQZone("1", "1");
        PlatformConfig.setQQFileProvider("com.daldanor.xiangzhenditu.fileProvider");
        Tencent.setIsPermissionGranted(true);

    }





    @Override
    public PushAgent getmPushAgent() {
        return mPushAgent;
    }


    /**
     * Called on the background SDK thread, after submitPolicyGrantResult has already run on the
     * calling thread.
     */
    public void initShareSdk() {
        MobSDK.init(this);
    }

    public void initThisApp() {
        initMi();
    }


    /**
     * MultiDex.install runs right after the base context is attached, before onCreate, so classes
     * in secondary dex files can load on platforms without native multidex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

}
