/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.utils.DistanceUtil (vendor SDK, no registry
 * serves it): the great-circle distance between two points in metres, by the haversine formula.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public final class DistanceUtil {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    private DistanceUtil() {
    }

    /** Metres between a and b; -1 when either is missing. */
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
