/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions (vendor SDK, no registry
 * serves it): a line to draw on the map through the given points, in a colour and width (px).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private List<LatLng> points = new ArrayList<>();
    private int color = 0xFF3385FF;
    private int width = 8;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
