/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.WalkingRouteResult (vendor SDK, no
 * registry serves it): the walking routes found between two points.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(List<WalkingRouteLine> routeLines, ERRORNO error) {
        this.routeLines = routeLines;
        this.error = error;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
