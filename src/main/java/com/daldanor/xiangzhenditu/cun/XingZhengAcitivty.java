/*
 * Shows a map outlining an administrative area whose mId comes from the launching bundle. initMap
 * creates the MapView, takes its AMap and calls loadPolyline. The response callback either draws
 * each boundary polygon and fits the camera to them, or, when the server reports no boundary,
 * centres on a single point and adds a marker. The callback draws on the map field, so initMap
 * must assign it before the request goes out. A touch listener locks the surrounding scroll view
 * while the map is touched, and onDestroy relies on the mapView that initMap set.
 */
package com.daldanor.xiangzhenditu.cun;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.LockableNestedScrollView;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class XingZhengAcitivty  extends MActivity {

    public AMap map;
    public String type;
    public LockableNestedScrollView scrollView;
    private MapView mapView;

    /**
     * Builds an ARGB color from the RGB of color and an opacity a. For example a=0.2 gives
     * 255*0.2=51, which is clamped to 0..255 and shifted to 0x33000000, so 0xFF112233 becomes
     * 0x33112233. The mask drops the old alpha, so the sum works as a bitwise OR. From an alpha of
     * 128 upward the shifted value is a negative int, which is the normal Java form for such
     * colors.
     */
    public static int withAlpha(float a,int color)
    {
        int alpha = Math.min(255, Math.max(0, (int) (255*a)))<<24;
        return alpha + (color & 0x00FFFFFF);
    }
    public void loadPolyline(){
        RequestParams params = TrStatic.getParams( TrStatic.API +"/getPoyline");
        // The query carries mId from paramBundle and the type field, so paramBundle must be
        // non-null when this runs.
        params.addQueryStringParameter("mId", paramBundle.getString("mId"));
        params.addQueryStringParameter("type", type);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean<SuperBean> resultBean = ResultUtil.getData(result, SuperBean.class);

                // When the server's message says no township boundary was found, the data holds
                // only a point. The camera moves there at zoom 15 with a toast and a marker, and
                // the method returns before any polygon parsing.
                if ("没有找到乡镇边界".equals(resultBean.getMsg())) {
                    LatLng point = TrStatic.toLatLng(resultBean.getData().getLat(), resultBean.getData().getLng());
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    CameraPosition position= builder.target(point).zoom(15f).build();
                    boolean needShowNotice = true;
                    // Two particular mId values get zoom 4 or 14 instead, with no toast.
                    if ("71fa2b827212d78b".equals(resultBean.getData().getmId())) {
                        position= builder.target(point).zoom(4f).build();
                        needShowNotice = false;
                    }
                    if ("71fa2b827212d78e".equals(resultBean.getData().getmId())) {
                        position= builder.target(point).zoom(14f).build();
                        needShowNotice = false;
                    }
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                    if (needShowNotice) {
                        TrStatic.Dtoast("暂时没有该乡镇边界，已为你定位到该乡镇位置");
                    }
                    // The marker's title and snippet both use the area's name.
                    map.addMarker(new MarkerOptions().position(point)
                            .title(resultBean.getData().getName())
                            .snippet(resultBean.getData().getName()));
                    return;
                }
                SuperBean villageInfoBean = resultBean.getData();

                String polyline = villageInfoBean.getPolyline();
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                // An empty polyline draws nothing and adds no points to bounds.
                if (!StringUtils.isEmpty(polyline)) {

                    // Polygons are separated by "|", points by ";", each point written as "lng,lat"
                    String[] polygons = polyline.split("\\|");
                    for(int j = 0; j < polygons.length; j++){
                        List<LatLng> list = new ArrayList<>();

                        PolygonOptions polygonOptions= new PolygonOptions();
                        String[] points = polygons[j].split(";");
                        for(int i = 0; i < points.length; i++){
                            String[] latLng = points[i].split(",");
                            // An empty entry, such as the one between ";;", splits into one
                            // element and is skipped.
                            if (latLng.length == 1) {
                                Logger.d(2);
                                continue;
                            }

                            // Each point is written longitude first, so index 1 becomes the
                            // latitude: "116.4,39.9" turns into LatLng(39.9,116.4). Every point
                            // also widens bounds, so the camera later covers all polygons
                            // together.
                            polygonOptions.add(TrStatic.toLatLng(latLng[1], latLng[0]));
                            list.add(TrStatic.toLatLng(latLng[1], latLng[0]));
                            bounds.include(TrStatic.toLatLng(latLng[1], latLng[0]));
                        }
                        // Each polygon gets a 10-wide outline in darkMain and is filled with main
                        // at 20% opacity through withAlpha.
                        map.addPolygon(polygonOptions.strokeWidth(10)
                                .strokeColor(getResources().getColor(R.color.darkMain))
                                .fillColor(withAlpha(0.2f, getResources().getColor(R.color.main))));
                    }

                }

                // Fits the camera to every collected point with 30 of padding.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.build(),  30);

                // An area named "其他位置" keeps the current camera target and zooms out to 3 instead
                // of fitting bounds.
                if ("其他位置".equals(villageInfoBean.getName())) {
                    CameraPosition position = new CameraPosition.Builder().target(map.getCameraPosition().target).zoom(3f).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                } else {

                    map.animateCamera(cameraUpdate);
                }

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    public void initMap(Bundle savedInstanceState) {
        //获取地图控件引用
        mapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        map = mapView.getMap();
        // Rotation gestures are off, so two-finger drags do not turn the map.
        map.getUiSettings().setRotateGesturesEnabled(false);
        scrollView = findViewById(R.id.scrollView);
        // Outer scrolling starts enabled, and the touch listener below toggles it.
        scrollView.setScrollingEnabled(true);

        // Called only after map is assigned, because the response callback draws on map.
        loadPolyline();
        if (BaseApplication.instance.reviewed != 1) {
            findViewById(R.id.map_parent).setVisibility(View.GONE);
        }
        // While a finger is on the map, outer scrolling is locked so that drags pan the map. Only
        // ACTION_UP or ACTION_CANCEL unlocks it, and every other action locks it.
        map.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public  void onTouch(MotionEvent event) {
                if (scrollView == null) {
                    return;
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrollView.setScrollingEnabled(true);

                }else{
                    scrollView.setScrollingEnabled(false);

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mapView is released before super.onDestroy, and since only initMap assigns it, initMap
        // must have run first.
        mapView.onDestroy();
        super.onDestroy();
    }

}
