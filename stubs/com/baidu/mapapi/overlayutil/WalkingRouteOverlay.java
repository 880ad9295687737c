/*
 * Stand-in for the Baidu Map SDK demo's com.baidu.mapapi.overlayutil.WalkingRouteOverlay (shipped
 * with the SDK's samples, no registry serves it): draws one walking route as a line through its way points.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine route;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine route) {
        this.route = route;
    }

    @Override
    public List<PolylineOptions> getOverlayOptions() {
        return lineThrough(route, 0xFF00B050, 8);
    }
}
