/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch (vendor SDK, no
 * registry serves it). With no road network at hand, a route follows the street grid: first along
 * the meridian to the end's latitude, then along the parallel to the end; each leg's length comes
 * from the haversine formula, its time from the speed (walking 1.2 m/s, driving 30 km/h). Points
 * closer than MIN_DISTANCE metres answer ST_EN_TOO_NEAR with no route. Answers reach the listener
 * on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    public static final double MIN_DISTANCE = 10;
    static final double WALKING_SPEED = 1.2;
    static final double DRIVING_SPEED = 30 / 3.6;

    private volatile OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** False (and no answer) when a point is missing. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final LatLng start = locationOf(option == null ? null : option.from);
        final LatLng end = locationOf(option == null ? null : option.to);
        if (start == null || end == null) {
            return false;
        }
        List<RouteStep> steps = plan(start, end, DRIVING_SPEED, "行驶");
        final DrivingRouteResult result = steps.isEmpty()
                ? new DrivingRouteResult(Collections.emptyList(), SearchResult.ERRORNO.ST_EN_TOO_NEAR)
                : new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(start, end, steps)),
                        SearchResult.ERRORNO.NO_ERROR);
        post(() -> {
            OnGetRoutePlanResultListener l = listener;
            if (l != null) {
                l.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    /** False (and no answer) when a point is missing. */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final LatLng start = locationOf(option == null ? null : option.from);
        final LatLng end = locationOf(option == null ? null : option.to);
        if (start == null || end == null) {
            return false;
        }
        List<RouteStep> steps = plan(start, end, WALKING_SPEED, "步行");
        final WalkingRouteResult result = steps.isEmpty()
                ? new WalkingRouteResult(Collections.emptyList(), SearchResult.ERRORNO.ST_EN_TOO_NEAR)
                : new WalkingRouteResult(Collections.singletonList(new WalkingRouteLine(start, end, steps)),
                        SearchResult.ERRORNO.NO_ERROR);
        post(() -> {
            OnGetRoutePlanResultListener l = listener;
            if (l != null) {
                l.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }

    /** The grid route's steps; none when the points are too near. */
    static List<RouteStep> plan(LatLng start, LatLng end, double speed, String verb) {
        List<RouteStep> steps = new ArrayList<>();
        if (DistanceUtil.getDistance(start, end) < MIN_DISTANCE) {
            return steps;
        }
        LatLng corner = new LatLng(end.latitude, start.longitude);
        addStep(steps, start, corner, speed, (end.latitude >= start.latitude ? "向北" : "向南") + verb);
        addStep(steps, corner, end, speed, (end.longitude >= start.longitude ? "向东" : "向西") + verb);
        return steps;
    }

    private static void addStep(List<RouteStep> steps, LatLng from, LatLng to, double speed, String direction) {
        int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
        if (distance < 1) {
            return;
        }
        int duration = (int) Math.ceil(distance / speed);
        steps.add(new RouteStep(Arrays.asList(from, to), distance, duration, direction + distance + "米"));
    }

    private static LatLng locationOf(PlanNode node) {
        return node == null ? null : node.getLocation();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
