/*
 * Shows two AMap map views. The first uses satellite mode with an extra URL tile overlay and the
 * my-location layer; the second is styled from the asset files style.data and style_extra.data.
 * Location arrives through events. One second after the view is built, the fragment asks the host
 * activity for a location. On Event_Get_Location_Response it stores the latitude and longitude,
 * moves the first map's camera and may start BDLocationService. The msg permission hint is
 * refreshed on start and on service and login events. onDestroyViewLazy clears pending handler
 * work and destroys both MapViews that onCreateViewLazy created.
 */
package com.daldanor.xiangzhenditu.tabmain;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.service.BDLocationService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DoubleMapFragment extends DLazyFragment implements SensorEventListener {

    private TextView statusText;
    private ProgressBar progressBar;
    List items = new ArrayList<>();
    List routeItems = new ArrayList<>();
    private int pageIndex = 1;

    /**
     * Icon bitmaps are decoded once, when the fragment is constructed.
     */
    private BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car);

    private String latitude = null;
    private String longitude = null;
    public boolean isFirstLoad = false;
    public boolean isRunning = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * onCreateViewLazy also uses it to post the delayed location request.
     */
    private Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            statusText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
    public List<SuperBean> beanList = new ArrayList<>();
    public List extraList = new ArrayList<>();

    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        Double change = Double.valueOf(Math.abs(x - lastSensorValue));
        // Stored as the previous reading for the next sensor event.
        lastSensorValue = Double.valueOf(x);
    }


    private Double lastSensorValue = 0d;
    private int state = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Static, so it needs only a context and a map. It reads both style asset files through
     * TrStatic.readAsset and enables custom styling on the given map; here it is applied to the
     * second map.
     */
    public static void applyMapStyle(Context context, AMap aMap) {
        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setEnable(true);

        String style = TrStatic.readAsset(context, "style.data");
        String styleExtra = TrStatic.readAsset(context, "style_extra.data");
        customMapStyleOptions.setStyleData(style);
        customMapStyleOptions.setStyleExtraData(styleExtra);
        aMap.setCustomMapStyle(customMapStyleOptions);
    }

    private MapView mapView, mapView2;
    private AMap aMap, aMap2;
    private BitmapDescriptor arrowIcon = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        updatePermissionHint();
    }

    /**
     * EasyPermissions.hasPermissions is true only when every listed permission is granted. The msg
     * hint therefore stays visible until both fine and coarse location are allowed.
     */
    public void updatePermissionHint() {
        String[] reqPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        if (!EasyPermissions.hasPermissions(thisActivity, reqPermissions)) {
            findView(R.id.msg).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.msg).setVisibility(View.GONE);
        }
    }

    /**
     * When beanList has points, it builds bounds that include every point's latitude and
     * longitude, parsed from strings, and animates to them with zero padding. For example,
     * (30.1,120.2) and (30.3,120.5) give bounds from (30.1,120.2) to (30.3,120.5). With no points
     * it centers on the stored latitude and longitude, which doEvent sets just before calling
     * this.
     */
    public void moveCameraToBounds() {
        if (beanList.size() > 0) {
            List<com.amap.api.maps.model.LatLng> latlngList = new ArrayList<>();
            List latlngList3d = new ArrayList<>();
            com.amap.api.maps.model.LatLng latlng;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < beanList.size(); i++) {
                SuperBean tracePoint = beanList.get(i);

                latlng = new com.amap.api.maps.model.LatLng(Double.valueOf(tracePoint.getLat()), Double.parseDouble(tracePoint.getLng()));
                latlngList.add(latlng);

                latlngList3d.add(new com.amap.api.maps.model.LatLng(Double.valueOf(tracePoint.getLat()), Double.parseDouble(tracePoint.getLng())));

                builder.include(new com.amap.api.maps.model.LatLng
                        (Double.valueOf(tracePoint.getLat()), Double.parseDouble(tracePoint.getLng())));
            }
            LatLngBounds latlngBounds = builder.build();
            com.amap.api.maps.CameraUpdate u = CameraUpdateFactory.newLatLngBounds(
                    latlngBounds, 0);

            aMap.animateCamera(u);
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            com.amap.api.maps.model.LatLng l = new com.amap.api.maps.model.LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            CameraPosition cp = aMap.getCameraPosition();
            com.amap.api.maps.CameraUpdate u = CameraUpdateFactory.newLatLng(l);
            aMap.animateCamera(u);
        }
    }

    /**
     * The cast requires the host activity to be a DActivity.
     */
    public void requestLocationRefresh() {
        ((DActivity) getActivity()).sendEvent(Tconstant.Event_Get_Location);
    }

    /**
     * Reads the secure "location_mode" setting. Any non-zero mode counts as enabled, and a missing
     * setting counts as disabled.
     */
    public boolean isLocationServiceEnabled() {
        try {
            return Settings.Secure.getInt(getActivity().getContentResolver(), "location_mode") != 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Provides 256-by-256 tiles addressed by x, y and zoom, with disk and memory caching enabled.
     */
    private void addTileLayer(final AMap aMap) {
        UrlTileProvider urlTile = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {

                try {
                    return new URL(  String.format("https://gac-geo.googlecnapps.cn/maps/vt?lyrs=s&hl=zh-CN&gl=CN&x=%d&y=%d&z=%d&src=app&scale=1&from=app", x, y, zoom));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };

        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.tileProvider(urlTile).diskCacheEnabled(true).diskCacheDir("/storage/emulated/0/amap/cache").diskCacheSize(100000).memoryCacheEnabled(true).memCacheSize(100000);


        // The z-index is set on both the options and the returned overlay.
        tileOverlayOptions.zIndex(8888f);
        TileOverlay tileoverlay = aMap.addTileOverlay(tileOverlayOptions);
        tileoverlay.setZIndex(8888f);


    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_preview, container, false);
        return view;
    }


    public void onStartClick() {
    }

    public void onMapLoaded() {
    }

    /**
     * Tag publishDiarySuccess and codes 2001 and 100231 return early, so super.doEvent never sees
     * them. All other events fall through to it.
     */
    @Override
    public void doEvent(EventUtil event) {
        if ("publishDiarySuccess".equals(event.getMsg())) {
            return;
        } else if ((event.getTypeCode() == Tconstant.Other_Msg_Refresh_Polyline)) {
            // Clears the first map only; the second map is left as is.
            aMap.clear();
            return;
        } else if ((event.getTypeCode() == Tconstant.Event_CanLocation)){
            ((DActivity)getActivity()).canBackgroundLocation("你确定打开你的后台定位？");
            return;
        } else if ((event.getTypeCode() == Tconstant.Other_Msg_BD_ServiceStart)
                || (event.getTypeCode() == Tconstant.Other_Msg_BD_ServiceEnd)
                || (event.getTypeCode() == Tconstant.Event_Login)
                || (event.getTypeCode() == Tconstant.Event_Login_Out)
        ) {
            // These service and login events refresh the permission hint and then continue to
            // super.
            updatePermissionHint();
        } else if ((event.getTypeCode() == Tconstant.Event_Track_List_CategoryId)) {
            SuperBean sparams = (SuperBean) event.getData();
            updatePermissionHint();
        } else if (event.getTypeCode() == Tconstant.Event_Get_Location_Response) {
            latitude = ((SuperBean) event.getData()).getLat();
            longitude = ((SuperBean) event.getData()).getLng();
            // Latitude and longitude must be stored before this call, because the no-points branch
            // reads them.
            moveCameraToBounds();
            // The location service starts only while the CacheKey_LocationIngOpened cache entry is
            // empty (tracking on), as in TrackHomeFragment.
            if(StringUtils.isEmpty(TrStatic.getCacheStr("CacheKey_LocationIngOpened"))){
                Intent intent = new Intent(getApplicationContext(), BDLocationService.class);
                TrStatic.startServiceAll(intent);
            }
        }

        super.doEvent(event);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // hasEvenBus is set before super.onCreateViewLazy so the fragment is registered for
        // doEvent.
        setContentView(R.layout.fragment_double_map);
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        mapView = (MapView) findView(R.id.map);
        // Each MapView receives onCreate with the saved state before getMap is called;
        // onDestroyViewLazy pairs this with onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Keeps map labels above the tile overlay, which addTileLayer places at z-index 8888.
        aMap.setMapTextZIndex(999999);
        // satellite base map
        aMap.setMapType(2);
        mapView2 = (MapView) findView(R.id.map2);
        mapView2.onCreate(savedInstanceState);
        aMap2 = mapView2.getMap();
        // Only the second map gets the custom style; the tile layer and my-location layer go on
        // the first.
        applyMapStyle(thisActivity, aMap2);
        addTileLayer(aMap);
        mapView2 = (MapView) findView(R.id.map2);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        if (!isLocationServiceEnabled()) {
            new Intent();
        }
        findView(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; no settings screen is opened here.
                TrStatic.Dtoast("打开了权限设置");
            }
        });
        findView(R.id.login_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iflogin(true) is called for its login prompt; its result is not used.
                TrStatic.iflogin(true);
            }
        });
        findView(R.id.start_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        // One second after creation, event 10026 is sent through the host activity. The host must
        // be a DActivity because of the cast. A view destroyed sooner drops it (onDestroyViewLazy).
        visibilityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLocationRefresh();
            }
        }, 1000L);
        onMapLoaded();
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Passing null removes every pending callback and message, including the delayed location
        // request.
        visibilityHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        mapView2.onDestroy();
    }

    @Override
    protected void onResumeLazy() {
        // Each resume sends Event_Track_List_CategoryId with category id 0.
        super.onResumeLazy();
        SuperBean sparams = new SuperBean();
        sparams.setCategoryId(0);
        sendEvent(Tconstant.Event_Track_List_CategoryId, sparams);
    }

    int tileSize = 256;
    double initialResolution = 156543.03392804062;
    double originShift = 2.0037508342789244E7;
    String tileSuffix = "";


}
