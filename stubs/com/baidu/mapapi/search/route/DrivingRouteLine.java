/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.DrivingRouteLine (vendor SDK, no
 * registry serves it): one planned driving route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(LatLng starting, LatLng terminal, List<RouteStep> steps) {
        super(starting, terminal, steps);
    }
}
