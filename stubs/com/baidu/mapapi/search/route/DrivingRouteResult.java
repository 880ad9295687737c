/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.DrivingRouteResult (vendor SDK, no
 * registry serves it): the driving routes found between two points.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(List<DrivingRouteLine> routeLines, ERRORNO error) {
        this.routeLines = routeLines;
        this.error = error;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
