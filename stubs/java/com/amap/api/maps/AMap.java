// Stand-in for the AMap SDK's AMap (map renderer SDK not rebuilt: the served AMap needs native GL):
// keeps the polygons, markers, tile overlays, camera, map type, style and my-location style the app
// hands it, so they can be read back; the stand-in MapView draws the polygons and markers.
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    private final MapView mapView;
    private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private final UiSettings uiSettings = new UiSettings();
    /** The SDK's first camera: Beijing at zoom 10. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    /** A bounds fit asked for before the view had a size; applied once it has one. */
    private CameraUpdate pendingUpdate;
    private int mapType = 1;
    private CustomMapStyleOptions customMapStyle;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private OnMapTouchListener onMapTouchListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
        mapView.invalidate();
    }

    /** Read-back for tests: the polygons added, oldest first. */
    public List<PolygonOptions> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        mapView.invalidate();
    }

    /** Read-back for tests: the markers added, oldest first. */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Removes polygons, markers and tile layers; the my-location layer stays. */
    public void clear() {
        polygons.clear();
        markers.clear();
        tileOverlays.clear();
        mapView.invalidate();
    }

    /** The stand-in does not animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds != null && (mapView.getWidth() == 0 || mapView.getHeight() == 0)) {
            pendingUpdate = update;
            return;
        }
        pendingUpdate = null;
        cameraPosition = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        this.mapType = type;
        mapView.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    /** Labels are not drawn by the stand-in. */
    public void setMapTextZIndex(int zIndex) {
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        this.customMapStyle = options;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    void sizeChanged() {
        if (pendingUpdate != null) {
            animateCamera(pendingUpdate);
        }
    }

    void touched(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
