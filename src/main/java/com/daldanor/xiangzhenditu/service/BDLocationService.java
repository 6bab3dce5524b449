package com.daldanor.xiangzhenditu.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.database.location.DLocation;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.daldanor.xiangzhenditu.HomeActivity;
import com.daldanor.xiangzhenditu.MyApplication;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.util.NotificationUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BDLocationService extends Service {
    private int progress = 0;
    public Handler handler;
    private int limit = 100;


    public void startProgressThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    progress += 200;
                    if (progress % 3000 == 0) {
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    public void stopMyService() {

        stopForeground(true);
        mClient.stop();

    }

    private LocationClient mClient;
    private NotificationUtils mNotificationUtils;
    public Notification notification;
    /**
     * 60000 ms, the delay before the first upload attempt after onCreate.
     */
    public int packInterval = 1000 * 60;
    public int fastPackInterval = 1000 * 5;

    /**
     * Interval between location requests in milliseconds: 10000 ms means one fix every 10 seconds.
     */
    public int scanSpan = 1000 * 10;

    private MyLocationListener myLocationListener =
            new MyLocationListener();

    private void initLocationOption() {
        mClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(scanSpan);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mClient.setLocOption(option);
        mClient.registerLocationListener(myLocationListener);
        //开启前台定位服务
        //创建一个通知,使用通知的服务的ID与发送通知使用的ID要保持一致
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知，获取建造类对象
            mNotificationUtils = new NotificationUtils(this);
            Notification.Builder builder = mNotificationUtils.getAndroidChannelNotification
                    ("适配android 8限制后台定位功能", "正在后台定位");
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(BaseApplication.app);
            Intent nfIntent = new Intent(this, HomeActivity.class);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                    .setContentTitle("适配android 8限制后台定位功能") // 设置下拉列表里的标题
                    .setSmallIcon(R.drawable.ic_launcher) // 设置状态栏内的小图标
                    .setContentText("正在后台定位") // 设置上下文内容
                    .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间
            notification = builder.build();
        }
        // This assignment replaces any defaults the builder set, leaving only the sound default.
        notification.defaults = Notification.DEFAULT_SOUND;
        // The SDK is given the same notification and id 12347 that startForeground uses, so there
        // is only one ongoing notification.
        mClient.enableLocInForeground(12347, notification);
        //android 8.0以上需要特殊处理
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(12347, notification);
        }
        mClient.start();
    }


    private void initLocationOption1() {
        Logger.d("BaseMusicService----------------_>initLocationOption");
        //声明LocationClient类实例并配置定位参数
        LocationClient locationClient = new LocationClient(getApplicationContext());
        LocationClientOption locationOption = new LocationClientOption();
        //注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式
        locationOption.setCoorType("bd09ll");//可选，设置坐标类型
        locationOption.setScanSpan(1000 * 10);//可选，设置发起定位请求的间隔，int类型，单位ms
        locationOption.setIsNeedAddress(false);//可选，设置是否需要地址信息
        locationOption.setIsNeedLocationDescribe(false);//可选，设置是否需要地址描述
        locationOption.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        locationOption.setLocationNotify(true);//可选，设置是否当gps有效时按照1S1次频率输出GPS结果
        locationOption.setIgnoreKillProcess(true);//可选，设置是否在stop的时候不杀死定位SDK的进程
        locationOption.setIsNeedLocationDescribe(false);//可选，设置是否需要地址描述
        locationOption.setIsNeedLocationPoiList(false);//可选，设置是否需要POI信息
        locationOption.SetIgnoreCacheException(false);//可选，设置是否收集CRASH信息
        locationOption.setOpenGps(true);//可选，设置是否开启Gps定位
        locationOption.setIsNeedAltitude(false);//可选，设置定位时是否需要海拔信息
        locationClient.setLocOption(locationOption);
        locationClient.start();//开启定位sdk
    }

    public void uploadLocation() {
        List<DLocation> dlList = new ArrayList<>();
        // Oldest rows go first, at most limit (100) per request, and only rows of the current uuid
        // are sent.
        String sql = "select * from dlocation where uuid = ? order by localTime ASC  limit " + limit;
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.setSql(sql);
        sqlInfo.addBindArg(new KeyValue("uuid", TrStatic.getUuid()));
        try {
            Cursor cursor = BaseApplication.dblocation.execQuery(sqlInfo);
            dlList = new DLocation().getList(cursor);
            getWebData(dlList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * These are overwritten on every getWebData call and hold only the latest batch.
     */
    List<Map> listTemp = null;
    Map mapTemp = null;

    /**
     * Each point becomes a map with single-letter keys, and these keys are the wire format the
     * server reads. Gson turns the list into a JSON array string, which is then embedded as a
     * string value under "il". An empty list still posts "[]".
     */
    public void getWebData(final List<DLocation> dLocationList) {
        listTemp = new ArrayList<>();
        for (int i = 0; i < dLocationList.size(); i++) {
            mapTemp = new HashMap<String, Object>();
            DLocation point = dLocationList.get(i);
            mapTemp.put("a", point.getLatitude());
            mapTemp.put("b", point.getLongitude());
            mapTemp.put("c", point.getmId());
            mapTemp.put("d", point.getLocalTime());
            mapTemp.put("e", point.getUuid());
            mapTemp.put("s", point.getSpeed());
            listTemp.add(mapTemp);
        }
        String json = new Gson().toJson(listTemp);
        RequestParams params = TrStatic.getParams(TrStatic.API + "/il");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("il", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        TrStatic.XCallBack xCallBack = new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                // Rows are deleted only after the server reports success. After an error they stay
                // in the table and go out again in a later batch.
                for (int i = 0; i < dLocationList.size(); i++) {
                    try {
                        BaseApplication.dblocation.delete(dLocationList.get(i));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        TrStatic.getWebDataPost(params, xCallBack);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("BaseMusicService----------------_>onBind");
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("BaseMusicService----------------_>onCreate");
        initLocationOption();
        TrStatic.sendEvent(Tconstant.Other_Msg_BD_ServiceStart);
        startProgressThread();
        // This is posted once, so one upload runs a minute after creation. After that, uploads are
        // driven only by the row count in onReceiveLocation.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!"-1".equals(TrStatic.getUuid())) {
                    uploadLocation();
                }
            }
        }, packInterval);
        // Registration comes last in onCreate, and onDestroy unregisters after super.onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        if (eventUtil.getTypeCode() == Tconstant.Other_Msg_StopLocation) {
            if (BaseApplication.debug) {
                TrStatic.toasty("停止了服务");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The 2005 event pairs with the 2004 event sent from onCreate.
        TrStatic.sendEvent(Tconstant.Other_Msg_BD_ServiceEnd);
        mClient.stop();
        mClient = null;
        Logger.d("BaseMusicService----------------_>onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes arriving while the current uuid equals this literal are dropped before
            // anything is written to the database.
            if ("81ddd9cf6e8561d679b5162003f6b085".equals(TrStatic.getUuid())) {
                if (BaseApplication.debug) {
                    TrStatic.toasty("测试账号的点，也不记录了");
                }
                return;
            }
            // Double.MIN_VALUE prints as "4.9E-324", so this string test rejects exactly that
            // latitude and nothing else; such fixes are never saved or uploaded.
            if ("4.9E-324".equals(bdLocation.getLatitude() + "")) {
                if (BaseApplication.debug) {
                    TrStatic.toasty("非正常点不记录");
                }
                return;
            }
            if (MyApplication.debug) {
                TrStatic.Dtoast("Speed" + bdLocation.getSpeed() + "这是来自定位的--" + bdLocation.getLatitude() + "__" + bdLocation.getLongitude());
                Logger.d("---->bdLocation.getSpeed()");
            }
            DLocation dl = new DLocation();
            dl.mId = TrStatic.getUuidString();
            dl.latitude = bdLocation.getLatitude() + "";
            dl.longitude = bdLocation.getLongitude() + "";
            dl.uuid = TrStatic.getUuid();
            dl.speed = bdLocation.getSpeed() + "";
            if (bdLocation.hasSpeed()) {
                Logger.d("---->" + bdLocation.getSpeed());
            }
            try {
                BaseApplication.dblocation.save(dl);
            } catch (DbException e) {
                e.printStackTrace();
            }
            List<DLocation> dlList = new ArrayList<>();
            try {
                SqlInfo sqlInfo = new SqlInfo();
                sqlInfo.setSql("select * from dlocation where uuid = ?");
                sqlInfo.addBindArg(new KeyValue("uuid", TrStatic.getUuid()));
                Cursor cursor = BaseApplication.dblocation.execQuery(sqlInfo);
                dlList = new DLocation().getList(cursor);
                // More than 20 stored rows for the current uuid triggers an upload. At one fix per
                // 10 s, the 21st row arrives after about 210 s. Each upload takes at most limit
                // rows, so a larger backlog drains over later fixes.
                if (dlList.size() > 20) {
                    //开始上传
                    if (!"-1".equals(TrStatic.getUuid())) {
                        uploadLocation();
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Bound clients in the same process get the running service instance through this binder and
     * can call its public methods directly.
     */
    public class MyBinder extends Binder {
        /**
         * 获取当前Service的实例
         */
        public BDLocationService getService() {
            return BDLocationService.this;
        }
    }
}
