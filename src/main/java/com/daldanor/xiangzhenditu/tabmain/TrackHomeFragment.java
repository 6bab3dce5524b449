/*
 * Shows the user's recorded track for one day on a Baidu map, with a diary count and banners for
 * location permission, login and the location service. onFragmentStartLazy posts a day-0 track
 * event, and doEvent answers it by calling getCorrectTrackList, which clears the map, fetches
 * polylines, draws each with drawPolyLine and fits the view with moveMapToCenter. The CategoryId
 * field is shared state: it selects the track, is sent to the diary count query, and also serves
 * as the days-ago offset given to getDateTime. Location responses store lat and lng as strings,
 * and onSensorChanged combines them with the compass heading for the location layer. moveLooper
 * can animate a marker along superBeanList on a background thread, posting each map change through
 * mHandler.
 */
package com.daldanor.xiangzhenditu.tabmain;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.example.threelibrary.AppManager;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.TrackList;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.ServiceUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.jgl.baselibrary.model.ShareInfo;
import com.daldanor.xiangzhenditu.HomeActivity;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.XPopup.MapSettingPopup;
import com.daldanor.xiangzhenditu.diary.DiaryCategoryActivity;
import com.daldanor.xiangzhenditu.riji.PublishRijiActivity;
import com.daldanor.xiangzhenditu.service.BDLocationService;
import com.daldanor.xiangzhenditu.util.MapUtil;
import com.daldanor.xiangzhenditu.util.Static;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements SensorEventListener so that orientation readings can feed the heading shown by the
 * map's location layer.
 */
public class TrackHomeFragment extends DLazyFragment implements SensorEventListener {
    @Override
    protected void onFragmentStartLazy() {
        // Category 0 is today, because getDateTime(0) formats the current date; doEvent answers
        // this event by loading that day's track.
        super.onFragmentStartLazy();
        SuperBean superBean=new SuperBean();
        superBean.setCategoryId(0);
        sendEvent(Tconstant.Event_Track_List_CategoryId,superBean);//当前日轨迹
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        if ("publishDiarySuccess".equals(eventUtil.getMsg())){
            getDiaryNum();
            return;
        }
        // superBeanList holds only the points of the last polyline loaded, so this redraw shows
        // that one polyline on the cleared map.
        if (eventUtil.getTypeCode() == Tconstant.Other_Msg_Refresh_Polyline){//重画轨迹
            mBaiduMap.clear();
            drawPolyLine(superBeanList);
            return;
        }
        if (eventUtil.getTypeCode() == Tconstant.Event_CanLocation){//后台定位权限
            ((DActivity)getActivity()).canBackgroundLocation();
            return;
        }
        // Service start or stop and login or logout only refresh the three status banners.
        if (eventUtil.getTypeCode() == Tconstant.Other_Msg_BD_ServiceStart||eventUtil.getTypeCode() == Tconstant.Other_Msg_BD_ServiceEnd||eventUtil.getTypeCode() == Tconstant.Event_Login||eventUtil.getTypeCode() == Tconstant.Event_Login_Out){
            checkCanLocation();
        }
        if (eventUtil.getTypeCode() == Tconstant.Event_Track_List_CategoryId){//当前日轨迹
            SuperBean superBean = (SuperBean) eventUtil.getData();
            // Order matters here. getCorrectTrackList stores the new CategoryId first, so
            // getDiaryNum then queries the same day.
            getCorrectTrackList(superBean);
            getDiaryNum();
            checkCanLocation();
        }
        if(eventUtil.getTypeCode()==Tconstant.Event_Get_Location_Response){//定位
            SuperBean superBean = (SuperBean) eventUtil.getData();
            // These strings are the only source for getPoint(lat,lng) in onSensorChanged, and for
            // moveMapToCenter's fallback when no track is fitted.
            lat = superBean.getLat();
            lng = superBean.getLng();
            moveMapToCenter();
            locData = new MyLocationData.Builder()
                    .direction(mCurrentDirection)
                    .latitude(getPoint(lat,lng).latitude)
                    .longitude(getPoint(lat,lng).longitude).build();
            mBaiduMap.setMyLocationData(locData);
            // The location service is started only while the cached "CacheKey_LocationIngOpened"
            // value is empty.
            if (StringUtils.isEmpty(TrStatic.getCacheStr("CacheKey_LocationIngOpened"))) {
                TrStatic.startServiceAll(new Intent(getApplicationContext(), BDLocationService.class));
            }
        }
        super.doEvent(eventUtil);
    }

    @Override
    protected View getPreviewLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.layout_preview,viewGroup,false);
    }

    /**
     * moveLooper sleeps TIME_INTERVAL ms between steps and advances DISTANCE degrees per step. For
     * example, a due-east segment 0.004 degrees long takes 10 steps, about 800 ms.
     */
    private static final int TIME_INTERVAL = 80;
    private static final double DISTANCE = 0.0004;
    // 地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    // 覆盖物相关
    private Marker mMoveMarker;
    /**
     * drawPolyLine overwrites this on every call, so it refers to the last polyline added;
     * getAngle(int) reads its points.
     */
    private Polyline mPolyline;
    private RefreshLayout refreshLayout;
    /**
     * adapterList fills this adapter from collection.
     */
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    List<RemenBean> collection = new ArrayList<>();
    List<LunBoItemBean> categoryCollection = new ArrayList<>();
    List<LunBoItemBean> joinCollection = new ArrayList<>();
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    private RecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter<LunBoItemBean> joinAdapter;
    private WrapRecyclerView joinRecyclerView;
    private Button ceshi;
    private Button read;
    private LinearLayout write;
    private float mCurrentAccuracy;
    private int page = 1;
    /**
     * Set once a page comes back empty; adapterList never resets it.
     */
    private boolean noMore = false;
    private List<LunBoItemBean> mTopicDataList = new ArrayList<>();
    /**
     * While false, drawPolyLine adds no marker and mMoveMarker stays unset. moveLooper calls
     * mMoveMarker, so it needs a draw made with this flag true first.
     */
    private boolean hasMoveMarker = false;


    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private String name;

    /**
     * 保存一些常规的配置项
     */
    protected static SharedPreferences sharedPreferences;

    protected static SharedPreferences.Editor editor;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_track_home);

        mMapView = (MapView) findViewById(R.id.map);
        // Only the finish callback does work. It compares the old and new target coordinates by
        // their string forms, and replaces nowMapStatus only when nowMapStatus is already non-null
        // and the target moved.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态改变开始时调用。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
            }

            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            public void onMapStatusChangeFinish(MapStatus status) {
                if(nowMapStatus!=null) {
                    Logger.d("1a");
                    if (((nowMapStatus.target.latitude) + "").equals(status.target.latitude + "") && ((nowMapStatus.target.longitude) + "").equals(status.target.longitude + "")) {
                        Logger.d("位置没变");
                    } else {
                        nowMapStatus = status;//更新当前位置
                        Logger.d("结束" + status.target +"//"+ nowMapStatus.target);
                    }
                }
            }
        });
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Bound to the main looper so that moveLooper's background thread can hand marker updates
        // to the UI thread. moveLooper must therefore not run before this line.
        mHandler = new Handler(Looper.getMainLooper());
        // FOLLOWING mode, with direction display enabled and the default location icon (null).
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));


        findViewById(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.Dtoast("打开了权限设置");
                getLocation();
            }
        });
        findViewById(R.id.login_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.iflogin(true);
            }
        });
        findViewById(R.id.start_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingPopup();
            }
        });
        // The first location request runs 1000 ms after the view is built, through xUtils' task
        // manager.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                getLocation();
            }
        },1000);

        String html = "我是张三," +
                "这是<a color='#0000FF' href=\"http://blog.example/user?a=22asdfasdfasdfasdfasdf22asdfasdfasdfasdfasdf\">我的博客</a>," +
                "<br/>更多android技术分享" +
                "<a href=\"http://blog.example/user\">就在这里</a>";
        // Builds an HTML string with two anchors and a line break, and hands it to
        // setTextViewWithClick for msgOne with a null third argument.
        setTextViewWithClick(findTextView(R.id.msgOne),html,null);

        findView(R.id.userInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrIntent.toFrameActivity(Tconstant.Frame_UserFragment);
            }
        });
        findView(R.id.diary_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                // The day is derived from the current CategoryId; for example, CategoryId 1 sends
                // yesterday's date in yyyy-MM-dd form.
                bundle.putString("dateTime",getDateTime(CategoryId));//把当期时间传给下个页面
                intent.putExtras(bundle);
                intent.setClass(thisActivity,DiaryCategoryActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ic_add_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("dateTime",getDateTime(CategoryId));//把当期时间传给下个页面
                intent.putExtras(bundle);
                intent.setClass(thisActivity,PublishRijiActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ic_add_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link and image path are built from the Static constants, so they
                // follow whatever API and image hosts those hold.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle("乡镇地图--记录一生的足迹");
                shareInfo.setShareUrl(Static.API_URL + "/downapp");
                shareInfo.setSummary("愿你走出半生，归来仍是少年。");
                shareInfo.setImgUrl(Static.QiniuImgUrl + Static.APP+"/logo/logo.png");
                TrStatic.share(shareInfo);
            }
        });
        findViewById(R.id.ic_location_round).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        findViewById(R.id.ic_setting_round).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingPopup();
            }
        });
        //隐藏百度地图的缩放控件
        removeZoomControls();
    }
    /**
     * The popup is attached to AppManager's current activity rather than this fragment's activity,
     * and it is destroyed on dismiss, so every call builds a new one.
     */
    public void showSettingPopup(){
        new XPopup.Builder(AppManager.getAppManager().currentActivity())
                .moveUpToKeyboard(false)   //弹窗不随软键盘上移
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(new MapSettingPopup(AppManager.getAppManager().currentActivity(), null))
                .show();
    }
    /**
     * Null-guarded, so it does nothing if the map view was never bound.
     */
    public void removeZoomControls() {
        if (mMapView != null) {
            mMapView.showZoomControls(false);
        }
    }

    /**
     * The cast means this fragment must be hosted by a HomeActivity; getLocation only sends
     * Event_Get_Location and returns nothing.
     */
    public void getLocation() {
        ((HomeActivity)getActivity()).sendEvent(Tconstant.Event_Get_Location);
    }

    /**
     * Formats the date daysAgo days before today as yyyy-MM-dd. daysAgo = 0 gives today and 1 gives
     * yesterday; Calendar rolls over month and year ends.
     */
    public String getDateTime(int daysAgo) {
        String pattern = "yyyy-MM-dd";
        // A new SimpleDateFormat is built on every call, using the default locale and time zone,
        // so no formatter is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return format.format(c.getTime()) ;
    }

    /**
     * Picks one of two views. With more than six points it snaps straight to the bounds of the
     * points from index 6. Otherwise, if lat and lng are known, it animates to that spot at zoom
     * 15. With neither, the view is left unchanged.
     */
    public void moveMapToCenter() {
        // Only points from index 6 onward are fitted: with six or fewer the bounds would be empty,
        // (0, 0), so such a track is treated as no track.
        if(superBeanList.size()>6){

            List<LatLng> points = new ArrayList<LatLng>();
            List<LatLng> lll = new ArrayList<LatLng>();
            for (int i = 6; i < superBeanList.size(); i++) {//跳过前6个点
                SuperBean superBean = superBeanList.get(i);

                // Both parses throw NumberFormatException on a non-numeric string.
                double lat = Double.valueOf(superBean.getLat());
                double lng = Double.parseDouble(superBean.getLng());

                LatLng latLng = new LatLng(lat, lng);
                points.add(latLng);
                lll.add(latLng);
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Only lll is used for the bounds; it holds the same points as points.
            LatLngBounds bounds = builder.include(lll).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
            mBaiduMap.setMapStatus(u);
        }else{
            if(lat!=null && lng!=null) {
                MapStatus mapStatus = new MapStatus.Builder().target(getPoint(lat,lng))
                        .zoom(15).build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
        }
    }

    /**
     * 画轨迹线
     */
    private void drawPolyLine(List<SuperBean> trackPoints) {
        // Indices 0–5 are skipped below, so fewer than 8 points (under two drawn) draws nothing. A
        // toast is shown only in debug builds.
        if(trackPoints.size()<8){
            Logger.e("画轨迹点数太少");
            if(BaseApplication.debug){
                TrStatic.toasty("画轨迹点数太少");
            }return;
        }
        // 添加坐标点
        List<LatLng> points = new ArrayList<LatLng>();
        List<LatLng> lll = new ArrayList<LatLng>();
        // Same skip as moveMapToCenter: indices 0–5 are never drawn.
        for (int i = 6; i < trackPoints.size(); i++) {//跳过前6个点
            SuperBean superBean = trackPoints.get(i);
            double lat = Double.valueOf(superBean.getLat());
            double lng = Double.parseDouble(superBean.getLng());
            LatLng latLng = new LatLng(lat, lng);
            points.add(latLng);
            lll.add(latLng);
        }
        String colorString =TrStatic.getCacheStr("CacheKey_PolyColor");
        int color= getResources().getColor(R.color.red);
        if(StringUtils.isNotEmpty(colorString)){
            // The cached value is parsed as a decimal int colour, so an opaque red is stored as
            // "-65536". A non-numeric value makes Integer.parseInt throw.
            color =Integer.parseInt(colorString);
        }
        PolylineOptions ooPolyline = new PolylineOptions().color(color)
                .points(points).width(10).dottedLine(false);

        // The returned overlay is kept, because getAngle(0) below reads the points back from
        // mPolyline.
        mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        if (hasMoveMarker) {
            // The marker sits on the first drawn point (trackPoints index 6) and is rotated toward
            // the second; the size check above guarantees both points exist.
            MarkerOptions markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(mBitmapCar)
                    .position(points.get(0)).rotate((float) getAngle(0));

            mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        }
        // The info window's view is a Button built from the application context and turned into a
        // bitmap. It is shown 47 pixels above the first drawn point, offset on the y axis.
        Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.popup);
        button.setText("我是InfoWindow");
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                TrStatic.toasty("点击了InfoWindow");
            }
        };
        if (hasMoveMarker) {
            mMoveMarker.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(button), points.get(0), -47, listener));
        }
    }

    /**
     * 通过设置间隔时间和距离可以控制速度和图标移动的距离
     */
    public void moveLooper() {
        // Starts a background thread that never ends. It walks every consecutive pair of
        // superBeanList from index 0, without the six-point skip used when drawing. For each
        // segment it places the marker at the start, posts a rotation, then steps toward the end
        // in DISTANCE increments, posting each position to the main thread.
        new Thread() {
            public void run() {
                while (true) {
                    for (int i = 0; i < superBeanList.size() - 1; i++) {

                        // getPoint parses the strings on every pass, so a non-numeric point throws
                        // and ends the thread.
                        final LatLng startPoint = getPoint(superBeanList.get(i));
                        final LatLng endPoint = getPoint(superBeanList.get(i + 1));
                        mMoveMarker.setPosition(startPoint);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // refresh marker's rotate
                                if (mMapView == null) {
                                    return;
                                }
                                mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
                            }
                        });
                        // A result of Double.MAX_VALUE marks a due-north or due-south segment; the
                        // branches below compare against it with ==.
                        double slope = getSlope(startPoint, endPoint);
                        // 是否反向移动（终点在起点下方或左方）
                        boolean isYReverse = (startPoint.latitude > endPoint.latitude);
                        boolean isXReverse = (startPoint.longitude > endPoint.longitude);
                        double intercept = getInterception(slope, startPoint);
                        // Step amounts are subtracted below, so the sign makes the coordinate move
                        // toward the end point. When the start longitude is greater, xMoveDistance
                        // is +d and the longitude falls; otherwise it is -d and the longitude
                        // rises. Latitude works the same way.
                        double xMoveDistance = isXReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
                        double yMoveDistance = isYReverse ? getYMoveDistance(slope) : -1 * getYMoveDistance(slope);

                        double latitude = startPoint.latitude;
                        double longtitude = startPoint.longitude;
                        // Keeps stepping while each coordinate is still on the same side of the
                        // end point as it started. The walk stops as soon as either coordinate
                        // passes the end. On an axis-aligned segment, the fixed coordinate is
                        // equal to the end's and keeps its "not greater" state, so it never stops
                        // the loop.
                        while ((latitude > endPoint.latitude) == isYReverse
                                && (longtitude > endPoint.longitude) == isXReverse) {
                            LatLng latLng = null;
                            // Vertical segment: the current point is emitted first and then the
                            // latitude moves, so the first point posted is the start itself.
                            if (slope == Double.MAX_VALUE) {//点在y轴方向
                                latLng = new LatLng(latitude, longtitude);
                                latitude = latitude - yMoveDistance;
                            } else {
                                if (slope == 0) {//点在x轴方向
                                    // Horizontal segment: the longitude is stepped before the
                                    // point is emitted, so the first point posted is one step past
                                    // the start.
                                    latLng = new LatLng(latitude, longtitude - xMoveDistance);
                                    longtitude = longtitude - xMoveDistance;
                                } else {
                                    // Sloped segment: the longitude is solved from the line
                                    // through the start point. For example, going from (0,0) to
                                    // (1,1) gives slope 1 and intercept 0; each step raises the
                                    // latitude by about 0.000283, and the longitude equals the
                                    // latitude.
                                    latLng = new LatLng(latitude, (latitude - intercept) / slope);
                                    latitude = latitude - yMoveDistance;
                                }
                            }

                            try {
                                // A (0,0) position is not posted and gets no sleep. The
                                // coordinates were already advanced above, so the loop still moves
                                // on.
                                if ((latLng.latitude == 0) && (latLng.longitude == 0)) {
                                    continue;
                                }
                                final LatLng finalLatLng = latLng;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMapView == null) {
                                            return;
                                        }
                                        mMoveMarker.setPosition(finalLatLng);
                                        mMoveMarker.setPositionWithInfoWindow(finalLatLng);
                                    }
                                });

                                // An interrupt is only printed, and the walk carries on with the
                                // next step.
                                Thread.sleep(TIME_INTERVAL);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
            }
        }.start();
    }
    /**
     * 获取截距
     *
     * @param slope
     * @param point1
     * @return
     */
    private double getInterception(double slope, LatLng point1) {
        // Solves latitude = slope × longitude + b for b. For example, slope 2 through latitude 3
        // and longitude 1 gives b = 1.
        return point1.latitude - slope * point1.longitude;
    }

    /**
     * Latitude part of a step of length DISTANCE along the line: DISTANCE·|slope|/√(1+slope²).
     * Slope 1 gives about 0.000283. Axis-aligned slopes return the whole DISTANCE, and only the
     * moving coordinate uses it.
     */
    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) return DISTANCE;

        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * Longitude part of the same step, which reduces to DISTANCE/√(1+slope²). Slope 3 gives
     * (0.0004/3)/√(1+1/9), about 0.000126.
     */
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) return DISTANCE;

        return Math.abs((DISTANCE / slope) / Math.sqrt(1 + 1 / (slope * slope)));
    }

    /**
     * Uses the fix's radius as the accuracy and the last compass direction for the heading. It
     * animates to zoom 18 only when isShowLoc is true; a null isShowLoc throws when it is unboxed.
     */
    public void setPosition2Center(BaiduMap baiduMap, BDLocation location, Boolean isShowLoc) {
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        locationBuilder.accuracy(location.getRadius());
        locationBuilder.direction(mCurrentDirection);
        locationBuilder.latitude(location.getLatitude());
        locationBuilder.longitude(location.getLongitude());
        MyLocationData myLocationData = locationBuilder.build();
        baiduMap.setMyLocationData(myLocationData);
        if (isShowLoc) {
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * Only the target changes, so the current zoom stays as it is; null arguments throw when
     * unboxed.
     */
    public void moveMap(BaiduMap baiduMap, Double latitude, Double longitude) {
        LatLng ll = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    /**
     * Heading of the segment from point startIndex to the next point of the last drawn polyline;
     * asking for the last point throws, because it has no successor.
     */
    private double getAngle(int startIndex) {
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        // With slope 0 the product above is 0, so the general formula would give -90 even when
        // heading west; this branch separates east from west.
        if (slope == 0) {
            if (toPoint.longitude > fromPoint.longitude) {
                return -90;
            } else {
                return 90;
            }
        }
        return angle;
    }

    /**
     * 根据两点算取斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }
    /**
     * getCorrectTrackList replaces this list for each polyline, so after a load it holds only the
     * last polyline's points. moveMapToCenter, moveLooper and the redraw event all read it.
     */
    public List<SuperBean> superBeanList=new ArrayList<>();
    public List<List<SuperBean>> polyLineList=new ArrayList<>();
    /**
     * Built with the no-argument constructor at field initialisation. Any message, whatever its
     * what value, shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    };
    private TextView textView;
    private ProgressBar progressBar;
    public MapUtil mapUtil;
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Messages with what 1 are removed before the map view is destroyed, so none is delivered
        // after the views are torn down.
        handler.removeMessages(1);
        mMapView.onDestroy();
    }

    /**
     * Page 1 replaces collection and refreshes the adapter with the whole list. Later pages append
     * to collection but pass only the new items to loadMore.
     */
    public void adapterList(String json) {

        List<RemenBean> dataList = ResultUtil.getDataList(json, RemenBean.class).getDataList();
        if (dataList.size() == 0) {
            noMore = true;
        }
        if (page == 1) {
            collection.clear();
            collection.addAll(dataList);
            mAdapter.refresh(collection);//同步请求后刷新UI
        } else {
            collection.addAll(dataList);
            mAdapter.loadMore(dataList);
        }

    }



    /**
     * Replaces the category list only on success; errors, cancels and finish do nothing, so the
     * old list stays.
     */
    public void getCategroy() {
        RequestParams requestParams = TrStatic.getParams("/getCategory");
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int type) {
                List<LunBoItemBean> dataList = ResultUtil.getDataList(result, LunBoItemBean.class).getDataList();
                categoryCollection.clear();
                categoryCollection.addAll(dataList);
                categoryAdapter.refresh(categoryCollection);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Shared day selector, which is also the days-ago offset given to getDateTime by getDiaryNum
     * and both diary buttons.
     */
    private int CategoryId;

    public void getCorrectTrackList(SuperBean superBean) {
        CategoryId = superBean.getCategoryId();
        RequestParams requestParams = TrStatic.getParams(TrStatic.NPI+ "/getCorrectTrackList");
        requestParams.addQueryStringParameter("CategoryId", CategoryId + "");//当前天轨迹
        // The map and the list are emptied before the request, so nothing from the previous day
        // stays visible while it loads.
        mBaiduMap.clear();
        superBeanList.clear();
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int type) {
                // Only results with type 2 are processed; other types are ignored.
                if(type==2){
                    ResultBean<TrackList> resultBean = ResultUtil.getData(result, TrackList.class);
                    if(resultBean.getTypeCode()==-1){
                        TrStatic.toasty(resultBean.getMsg());
                        return;
                    }
                    TrackList trackList = resultBean.getData();
                    // Drops a response whose category is no longer the selected one, so a slow
                    // reply for an earlier day cannot overwrite the current day.
                    if(trackList.getCategoryId()!=CategoryId){
                        return;
                    }
                    List<TrackList.PolyLine> polyLines = trackList.getPolyLineList();
                    // Each polyline gets a fresh superBeanList built from all of its point groups
                    // and is drawn on its own, so each line is subject to the eight-point minimum
                    // separately.
                    for (int j=0;j<polyLines.size();j++) {
                        List<SuperBean> linePoints=new ArrayList<SuperBean>();
                        superBeanList =new ArrayList<SuperBean>();
                        List<TrackList.Group> pointGroupList = polyLines.get(j).pointGroupList;
                        for (int i = 0; i < pointGroupList.size(); i++) {
                            List<SuperBean> groupPoints = pointGroupList.get(i).getPointList();

                            superBeanList.addAll(groupPoints);
                            linePoints.addAll(groupPoints);
                        }

                        drawPolyLine(superBeanList);
                    }
                    // Fits the view to the last polyline, since superBeanList holds only its
                    // points.
                    moveMapToCenter();
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    },2000);


                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.toasty("轨迹加载失败，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void getDiaryNum() {
        RequestParams params= TrStatic.getParams(TrStatic.API+"/getDiaryNumByDay");
        // CategoryId turns into a yyyy-MM-dd date, and both values are sent.
        String dateTime = getDateTime(CategoryId);
        params.addQueryStringParameter("CategoryId", CategoryId + "");//当前天轨迹
        params.addQueryStringParameter("dateTime", dateTime+ "");//当前天轨迹
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int type) {
                if(type==2){
                    ResultBean<SuperBean> resultBean = ResultUtil.getData(result, SuperBean.class);
                    SuperBean superBean= resultBean.getData();
                    // The TextView update is posted through xUtils' task manager with zero delay
                    // rather than run inside the callback. A null data object would throw when
                    // getCount is called.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findTextView(R.id.diary_number).setText(""+superBean.getCount());
                        }
                    },0);


                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Parses the string coordinates. A null string throws NullPointerException and a non-numeric
     * one throws NumberFormatException.
     */
    public LatLng getPoint(SuperBean superBean) {
        double lat = Double.valueOf(superBean.getLat());
        double lng = Double.parseDouble(superBean.getLng());
        LatLng point = new LatLng(lat, lng);
        return point;
    }

    public LatLng getPoint(String lat,String lng) {
        double sLat = Double.valueOf(lat);
        double sLng = Double.parseDouble(lng);
        LatLng point = new LatLng(sLat, sLng);
        return point;
    }

    private Handler mHandler;
    private BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");
    public MapStatus nowMapStatus = null;
    /**
     * Holds the previous sensor reading, not the last applied heading.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    private String lat =null;
    private String lng=null;
    private MyLocationData locData;
    private BitmapDescriptor mBitmapCar = BitmapDescriptorFactory.fromResource(R.drawable.car);

    /**
     * 方向传感器
     *
     * @param sensorEvent
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double x = sensorEvent.values[0];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .direction(mCurrentDirection)
                    .latitude(getPoint(lat,lng).latitude)
                    .longitude(getPoint(lat,lng).longitude).build();
            mBaiduMap.setMyLocationData(locData);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Refreshes the banners each time the fragment resumes, since a permission or the service
        // may have changed meanwhile.
        checkCanLocation();
    }

    /**
     * Shows the permission banner unless both fine and coarse location are granted. Shows the
     * login banner when iflogin(false) is false. Shows the start banner when the location service
     * process is not running. Each check sets its own view on its own.
     */
    public void checkCanLocation() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        Boolean isCanFlag=false;
        if (EasyPermissions.hasPermissions(thisActivity, permissions)) {
            findViewById(R.id.msg).setVisibility(View.GONE);
            isCanFlag = true;
        }else{
            findViewById(R.id.msg).setVisibility(View.VISIBLE);
            isCanFlag = false;
        }
        isCanFlag = false;
        if(TrStatic.iflogin(false)){
            findViewById(R.id.login_msg).setVisibility(View.GONE);
            isCanFlag = true;
        }else{
            findViewById(R.id.login_msg).setVisibility(View.VISIBLE);
            isCanFlag = false;
        }
        isCanFlag = false;
        if(ServiceUtils.isServiceRunning(thisActivity,TrStatic.BDLocationServiceProgressName)){
            isCanFlag = true;
            findViewById(R.id.start_msg).setVisibility(View.GONE);
        }else{
            findViewById(R.id.start_msg).setVisibility(View.VISIBLE);
            isCanFlag = false;
        }
    }
}
