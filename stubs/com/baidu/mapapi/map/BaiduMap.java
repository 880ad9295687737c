/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (vendor SDK, no registry serves it):
 * the state of one MapView: its centre, its zoom level (Web Mercator: the world is 256 * 2^zoom px
 * wide) and the lines drawn on it. A box to fit waits until the view has a size.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    LatLng target;
    float zoom = 12;
    private MapStatusUpdate pendingBounds;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            pendingBounds = update;
            fitBounds(view.getWidth(), view.getHeight());
        } else {
            pendingBounds = null;
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            }
        }
        view.invalidate();
    }

    public Overlay addOverlay(PolylineOptions options) {
        Overlay overlay = new Overlay(this, options);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /** Removes every line. */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    void fitBounds(int width, int height) {
        MapStatusUpdate u = pendingBounds;
        if (u == null || width <= 0 || height <= 0) {
            return;
        }
        pendingBounds = null;
        double spanX = Math.abs(mercatorX(u.bounds.northeast.longitude) - mercatorX(u.bounds.southwest.longitude));
        double spanY = Math.abs(mercatorY(u.bounds.northeast.latitude) - mercatorY(u.bounds.southwest.latitude));
        double availW = Math.max(1, width - u.paddingLeft - u.paddingRight);
        double availH = Math.max(1, height - u.paddingTop - u.paddingBottom);
        double z = MAX_ZOOM;
        if (spanX > 0) {
            z = Math.min(z, log2(availW / (256 * spanX)));
        }
        if (spanY > 0) {
            z = Math.min(z, log2(availH / (256 * spanY)));
        }
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
        // The box's centre goes to the centre of the area inside the padding.
        double world = 256 * Math.pow(2, zoom);
        double cx = (mercatorX(u.bounds.northeast.longitude) + mercatorX(u.bounds.southwest.longitude)) / 2
                - (u.paddingLeft - u.paddingRight) / 2.0 / world;
        double cy = (mercatorY(u.bounds.northeast.latitude) + mercatorY(u.bounds.southwest.latitude)) / 2
                - (u.paddingTop - u.paddingBottom) / 2.0 / world;
        target = new LatLng(latitudeOf(cy), cx * 360 - 180);
    }

    /** Web Mercator x in [0, 1] from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y in [0, 1] from north to south. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
