/*
 * Stand-in for the Baidu Map SDK demo's overlay helper com.baidu.mapapi.overlayutil.OverlayManager
 * (shipped with the SDK's samples, no registry serves it): puts a set of lines on a BaiduMap, takes
 * them off again, and zooms the map so that they all show.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
    protected final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<PolylineOptions> shown = new ArrayList<>();

    protected OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The lines this overlay consists of. */
    public abstract List<PolylineOptions> getOverlayOptions();

    /** One line through the route's way points; none for a route of fewer than two points. */
    protected static List<PolylineOptions> lineThrough(RouteLine route, int color, int width) {
        List<PolylineOptions> options = new ArrayList<>();
        if (route != null && route.getWayPoints().size() >= 2) {
            options.add(new PolylineOptions().points(route.getWayPoints()).color(color).width(width));
        }
        return options;
    }

    public final void addToMap() {
        if (baiduMap == null) {
            return;
        }
        removeFromMap();
        for (PolylineOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
            shown.add(options);
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        shown.clear();
    }

    public void zoomToSpan() {
        LatLngBounds bounds = shownBounds();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    public void zoomToPaddingBounds(int left, int top, int right, int bottom) {
        LatLngBounds bounds = shownBounds();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(bounds, left, top, right, bottom));
        }
    }

    private LatLngBounds shownBounds() {
        if (baiduMap == null) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (PolylineOptions options : shown) {
            for (LatLng p : options.getPoints()) {
                builder.include(p);
            }
        }
        return builder.build();
    }
}
