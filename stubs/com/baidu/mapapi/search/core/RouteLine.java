/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.RouteLine (vendor SDK, no registry
 * serves it): a planned route made of steps; its length and time are the sums of the steps'.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {
    private final List<RouteStep> steps;
    private final LatLng starting;
    private final LatLng terminal;

    protected RouteLine(LatLng starting, LatLng terminal, List<RouteStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    public List<RouteStep> getAllStep() {
        return steps;
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    /** Metres. */
    public int getDistance() {
        int sum = 0;
        for (RouteStep s : steps) {
            sum += s.getDistance();
        }
        return sum;
    }

    /** Seconds. */
    public int getDuration() {
        int sum = 0;
        for (RouteStep s : steps) {
            sum += s.getDuration();
        }
        return sum;
    }

    /** Every way point from start to end, for drawing. */
    public List<LatLng> getWayPoints() {
        List<LatLng> points = new ArrayList<>();
        for (RouteStep s : steps) {
            for (LatLng p : s.getWayPoints()) {
                if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
                    points.add(p);
                }
            }
        }
        return points;
    }
}
