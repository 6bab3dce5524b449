// Stand-in for the Baidu Map SDK's MapView (map renderer SDK not rebuilt): a plain View that draws
// a plain background and the polylines, markers, info windows and my-location point its BaiduMap
// keeps, in a Web Mercator projection around the map status' centre and zoom. No tiles, no gestures.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFFF3F1EC);
    }

    /** The stand-in holds no native map to release. */
    public void onDestroy() {
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom controls, shown or not. */
    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.sizeChanged();
    }

    private float screenX(LatLng point, MapStatus status) {
        return (float) ((Projection.x(point.longitude) - Projection.x(status.target.longitude))
                * Projection.scale(status.zoom) + getWidth() / 2d);
    }

    private float screenY(LatLng point, MapStatus status) {
        return (float) ((Projection.y(point.latitude) - Projection.y(status.target.latitude))
                * Projection.scale(status.zoom) + getHeight() / 2d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay, status);
            }
        }
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay, status);
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            LatLng point = new LatLng(data.latitude, data.longitude);
            float x = screenX(point, status);
            float y = screenY(point, status);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, y, 9 * density, paint);
            paint.setColor(0xFF2F80ED);
            canvas.drawCircle(x, y, 6 * density, paint);
        }
    }

    private void drawPolyline(Canvas canvas, Polyline polyline, MapStatus status) {
        List<LatLng> points = polyline.getPoints();
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = screenX(points.get(i), status);
            float y = screenY(points.get(i), status);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(polyline.getWidth());
        paint.setColor(polyline.getColor());
        paint.setPathEffect(polyline.dotted
                ? new DashPathEffect(new float[]{polyline.getWidth() * 2f, polyline.getWidth() * 2f}, 0) : null);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private void drawMarker(Canvas canvas, Marker marker, MapStatus status) {
        float x = screenX(marker.getPosition(), status);
        float y = screenY(marker.getPosition(), status);
        Bitmap bitmap = marker.icon == null ? null : marker.icon.load(getContext());
        if (bitmap == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, y, 8 * density, paint);
        } else {
            canvas.save();
            canvas.rotate(-marker.getRotate(), x, y);
            canvas.drawBitmap(bitmap, x - marker.anchorX * bitmap.getWidth(), y - marker.anchorY * bitmap.getHeight(), null);
            canvas.restore();
        }
        InfoWindow infoWindow = marker.infoWindow;
        if (infoWindow != null) {
            Bitmap window = infoWindow.bitmapDescriptor.load(getContext());
            if (window != null) {
                float wx = screenX(infoWindow.position, status) - window.getWidth() / 2f;
                float wy = screenY(infoWindow.position, status) + infoWindow.yOffset - window.getHeight();
                canvas.drawBitmap(window, wx, wy, null);
            }
        }
    }
}
