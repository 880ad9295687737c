/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder (vendor SDK, no registry
 * serves it). geocode places an address at the shop of the backend data file it names: a shop whose
 * address or name equals it, else one whose address or name contains it, shops in the given city
 * first (an address that names no city counts as in it). The answer reaches the listener on the main
 * thread; an address no shop matches answers RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.ShopData;

public class GeoCoder {
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null) {
            return false;
        }
        String address = option.address == null ? "" : option.address.trim();
        PoiInfo best = null;
        int bestRank = Integer.MAX_VALUE;
        for (PoiInfo shop : ShopData.shops()) {
            if (address.isEmpty()) {
                break;
            }
            int rank;
            if (address.equals(shop.address) || address.equals(shop.name)) {
                rank = 0;
            } else if (ShopData.contains(shop.address, address) || ShopData.contains(shop.name, address)) {
                rank = 1;
            } else {
                continue;
            }
            boolean inCity = option.city == null || shop.city == null || shop.city.isEmpty()
                    || ShopData.sameCity(shop.city, option.city);
            if (!inCity) {
                rank += 2;
            }
            if (rank < bestRank) {
                best = shop;
                bestRank = rank;
            }
        }
        final GeoCodeResult result = best == null
                ? new GeoCodeResult(address, null)
                : new GeoCodeResult(best.address, best.location);
        new Handler(Looper.getMainLooper()).post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (l != null) {
                l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}
