/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch (vendor SDK, no registry
 * serves it). searchNearby looks through the shops of the backend data file: a shop matches when its
 * name, tag or address contains one of the keywords ('$' between several); its distance from the
 * centre comes from the haversine formula; matches beyond the radius are dropped only when the radius
 * is a hard limit; they come nearest first, one page (pages count from 1) per search, to the listener
 * on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.ShopData;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private volatile OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** False (and no answer) when the option has no centre or no keyword. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        String[] keywords = option.keyword.split("\\$");
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo shop : ShopData.shops()) {
            boolean match = false;
            for (String k : keywords) {
                if (ShopData.contains(shop.name, k) || ShopData.contains(shop.tag, k) || ShopData.contains(shop.address, k)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                continue;
            }
            shop.distance = (int) Math.round(DistanceUtil.getDistance(option.location, shop.location));
            if (!option.radiusLimit || shop.distance <= option.radius) {
                found.add(shop);
            }
        }
        found.sort(Comparator.comparingInt(p -> p.distance));

        int capacity = Math.max(1, option.pageCapacity);
        int page = Math.max(1, option.pageNum);
        int from = Math.min(found.size(), (page - 1) * capacity);
        int to = Math.min(found.size(), from + capacity);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)), found.size(), page, capacity);
        new Handler(Looper.getMainLooper()).post(() -> {
            OnGetPoiSearchResultListener l = listener;
            if (l != null) {
                l.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}
