/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionSearch (vendor SDK, no
 * registry serves it). requestSuggestion looks through the shops of the backend data file for the
 * typed text in their name, tag or address: names starting with it first, then names containing it,
 * then the rest; shops in the asked city before others; at most MAX_SUGGESTIONS, to the listener on
 * the main thread. A shop whose address names no city is taken to lie in the asked city.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.ShopData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {
    public static final int MAX_SUGGESTIONS = 10;
    private volatile OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** False (and no answer) when there is no text. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        final String key = option.keyword.trim().toLowerCase(Locale.ROOT);
        final String city = option.city == null ? "" : option.city;
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        List<Integer> ranks = new ArrayList<>();
        for (PoiInfo shop : ShopData.shops()) {
            String name = shop.name == null ? "" : shop.name.toLowerCase(Locale.ROOT);
            int rank;
            if (name.startsWith(key)) {
                rank = 0;
            } else if (name.contains(key)) {
                rank = 1;
            } else if (ShopData.contains(shop.tag, key) || ShopData.contains(shop.address, key)) {
                rank = 2;
            } else {
                continue;
            }
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = shop.name;
            info.city = shop.city == null || shop.city.isEmpty() ? city : shop.city;
            info.district = "";
            info.address = shop.address;
            info.tag = shop.tag;
            info.uid = shop.uid;
            info.pt = shop.location;
            if (!city.isEmpty() && !ShopData.sameCity(info.city, city)) {
                rank += 3;
            }
            found.add(info);
            ranks.add(rank);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        order.sort(Comparator.comparingInt(ranks::get));
        List<SuggestionResult.SuggestionInfo> sorted = new ArrayList<>();
        for (int i = 0; i < order.size() && i < MAX_SUGGESTIONS; i++) {
            sorted.add(found.get(order.get(i)));
        }
        final SuggestionResult result = new SuggestionResult(sorted);
        new Handler(Looper.getMainLooper()).post(() -> {
            OnGetSuggestionResultListener l = listener;
            if (l != null) {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}
