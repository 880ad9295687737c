/*
 * Stand-in for the Baidu Map SDK demo's com.baidu.mapapi.overlayutil.DrivingRouteOverlay (shipped
 * with the SDK's samples, no registry serves it): draws one driving route as a line through its way points.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine route;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    @Override
    public List<PolylineOptions> getOverlayOptions() {
        return lineThrough(route, 0xFF3385FF, 10);
    }
}
