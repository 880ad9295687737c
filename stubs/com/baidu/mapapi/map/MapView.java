/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (vendor SDK, no registry serves it).
 * There are no map tiles here: the view draws a plain ground and the lines of its BaiduMap's
 * overlays (start dot green, end dot red), placed around the map's centre by the Web Mercator
 * projection at the map's zoom level.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
    private static final int GROUND = 0xFFEDE9E0;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This map draws no zoom controls, shown or not. */
    public void showZoomControls(boolean show) {
    }

    /** This map has no render thread to resume. */
    public void onResume() {
    }

    /** This map has no render thread to pause. */
    public void onPause() {
    }

    /** Drops everything drawn; the view stays empty afterwards. */
    public void onDestroy() {
        map.clear();
        map.target = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.fitBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND);
        LatLng centre = map.target;
        if (centre == null && !map.overlays.isEmpty() && !map.overlays.get(0).options.getPoints().isEmpty()) {
            centre = map.overlays.get(0).options.getPoints().get(0);
        }
        if (centre == null) {
            return;
        }
        double world = 256 * Math.pow(2, map.zoom);
        double cx = BaiduMap.mercatorX(centre.longitude);
        double cy = BaiduMap.mercatorY(centre.latitude);
        float halfW = getWidth() / 2f;
        float halfH = getHeight() / 2f;

        for (Overlay overlay : map.overlays) {
            List<LatLng> points = overlay.options.getPoints();
            if (points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            float[] first = null;
            float[] last = null;
            for (LatLng p : points) {
                float x = (float) ((BaiduMap.mercatorX(p.longitude) - cx) * world + halfW);
                float y = (float) ((BaiduMap.mercatorY(p.latitude) - cy) * world + halfH);
                if (first == null) {
                    first = new float[]{x, y};
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                last = new float[]{x, y};
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(overlay.options.getWidth());
            paint.setColor(overlay.options.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2DB84D);
            canvas.drawCircle(first[0], first[1], 10, paint);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(last[0], last[1], 10, paint);
        }
    }
}
