// Stand-in for the AMap SDK's MapView (map renderer SDK not rebuilt: the served AMap needs native
// GL): a plain View that draws a plain background (darker for the satellite type) and the polygons
// and markers its AMap keeps, in a Web Mercator projection around the camera. No tiles; touches are
// handed to the map's touch listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;

import java.util.List;

public class MapView extends View {
    private final AMap map = new AMap(this);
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
    }

    /** The stand-in has no saved state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The stand-in holds no native map to release. */
    public void onDestroy() {
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.sizeChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes only to the map's touch listener and is consumed; unlike the SDK's map,
        // this stub does not pan or zoom on drag or pinch gestures.
        map.touched(event);
        return true;
    }

    private float screenX(LatLng point, CameraPosition camera) {
        return (float) ((Projection.x(point.longitude) - Projection.x(camera.target.longitude))
                * Projection.scale(camera.zoom) + getWidth() / 2d);
    }

    private float screenY(LatLng point, CameraPosition camera) {
        return (float) ((Projection.y(point.latitude) - Projection.y(camera.target.latitude))
                * Projection.scale(camera.zoom) + getHeight() / 2d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == 2 ? 0xFF3E4B3A : 0xFFF3F1EC);
        CameraPosition camera = map.getCameraPosition();
        for (PolygonOptions polygon : map.getPolygons()) {
            List<LatLng> points = polygon.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = screenX(points.get(i), camera);
                float y = screenY(points.get(i), camera);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (MarkerOptions marker : map.getMarkers()) {
            float x = screenX(marker.getPosition(), camera);
            float y = screenY(marker.getPosition(), camera);
            // Every marker is drawn as the same fixed red pin; the SDK draws the marker's own
            // icon, or its default marker when none is set.
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, y - 12 * density, 8 * density, paint);
            canvas.drawRect(x - 1.5f * density, y - 12 * density, x + 1.5f * density, y, paint);
        }
    }
}
