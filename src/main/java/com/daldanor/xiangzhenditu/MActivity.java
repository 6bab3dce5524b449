/*
 * Base activity that adds Baidu location lookup and the download service hooks on top of
 * DActivity. On the home screen, a location-request event calls canLocation. canLocationCallBack
 * then builds the client in getLocation and starts it. The listener posts the first usable
 * latitude and longitude as an Event_Get_Location_Response event.
 */
package com.daldanor.xiangzhenditu;

import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;

public class MActivity  extends DActivity {



    /**
     * Created anew by each getLocation call, and null until the first one.
     */
    public LocationClient mLocationClient = null;



    @Override
    public void doEvent( EventUtil eventUtil) {
        // Only an activity whose activityName is HomeActivity reacts to location requests. Every
        // event still reaches the parent handler below.
        if("HomeActivity".equals(activityName)){
            switch (eventUtil.getTypeCode()) {
                case Tconstant.Event_Get_Location:
                    canLocation();
                    break;
            }
        }
        super.doEvent(eventUtil);
    }

    @Override
    public BaseDownloadAriaService getDownloadAriaService(IBinder binder) {
        // The binder must be a BaseDownloadAriaService.MyBinder, otherwise the cast throws
        // ClassCastException.
        return ((BaseDownloadAriaService.MyBinder) binder).getService();
    }

    @Override
    public Intent getDownloadAriaServiceIntent() {
        return new Intent(this, BaseDownloadAriaService.class);
    }
    public void getLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(this.getApplicationContext());

        //注册监听函数
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {


                // Stopping on the first report means each start yields one result, even though a
                // 10-second scan interval is set below.
                mLocationClient.stop();
                // Without a fix the SDK reports 4.9E-324 (Double.MIN_VALUE); as in BDLocationService,
                // such a point is not used, so the map does not jump to (0, 0).
                if ("4.9E-324".equals(location.getLatitude() + "")) {
                    return;
                }

                // Receive Location
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();


                SuperBean superBean = new SuperBean();
                // The coordinates travel as strings built by concatenation.
                superBean.setLat(latitude + "");
                superBean.setLng(longitude + "");
                sendEvent(Tconstant.Event_Get_Location_Response, superBean);
            }
        });
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔时间
        option.setScanSpan(10000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 ms is five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        //设置定位参数
        mLocationClient.setLocOption(option);
    }


    @Override
    public void canLocationCallBack() {

        if(BaseApplication.debug){
            TrStatic.Dtoast("盛情成功了");
        }

        // getLocation must run before start, because it creates and configures the client that
        // start uses. Calling start first would hit a null client.
        getLocation();
        mLocationClient.start();
        super.canLocationCallBack();
    }
}
