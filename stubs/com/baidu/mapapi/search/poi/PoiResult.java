/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiResult (vendor SDK, no registry
 * serves it): one page of points of interest with the totals of the whole search.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final int totalPoiNum;
    private final int currentPageNum;
    private final int currentPageCapacity;

    PoiResult(List<PoiInfo> allPoi, int totalPoiNum, int currentPageNum, int currentPageCapacity) {
        this.allPoi = allPoi;
        this.totalPoiNum = totalPoiNum;
        this.currentPageNum = currentPageNum;
        this.currentPageCapacity = currentPageCapacity;
        if (allPoi.isEmpty()) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public int getTotalPageNum() {
        return currentPageCapacity <= 0 ? 0 : (totalPoiNum + currentPageCapacity - 1) / currentPageCapacity;
    }
}
