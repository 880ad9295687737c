/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (vendor SDK, no registry serves it):
 * a line drawn on a BaiduMap until removed.
 */
package com.baidu.mapapi.map;

public final class Overlay {
    private final BaiduMap map;
    final PolylineOptions options;

    Overlay(BaiduMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
