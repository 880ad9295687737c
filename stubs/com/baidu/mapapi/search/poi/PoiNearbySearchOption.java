/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiNearbySearchOption (vendor SDK, no
 * registry serves it): a nearby search: centre, radius in metres (whether it is a hard limit),
 * keywords ('$' between several), page size and page number.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    int radius = 1000;
    boolean radiusLimit = true;
    String keyword;
    int pageCapacity = 10;
    int pageNum = 1;

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption radiusLimit(boolean radiusLimit) {
        this.radiusLimit = radiusLimit;
        return this;
    }

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    /** Pages count from 1, as the callers ask for them. */
    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
