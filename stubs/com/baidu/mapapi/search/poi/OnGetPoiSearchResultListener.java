/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener (vendor
 * SDK, no registry serves it): receives the answers of PoiSearch.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
