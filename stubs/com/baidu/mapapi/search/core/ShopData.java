/*
 * Part of the Baidu Map SDK stand-ins (no counterpart in the SDK): the points of interest they
 * search, read once from array "shops" of backend/backend-data.json on the class path (each with
 * shop_id, name, address, tag, lat, lng, phone, image). Every call hands out fresh copies.
 */
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ShopData {
    public static final String RESOURCE = "backend/backend-data.json";
    private static List<PoiInfo> shops;

    private ShopData() {
    }

    public static synchronized List<PoiInfo> shops() {
        if (shops == null) {
            shops = load();
        }
        List<PoiInfo> copies = new ArrayList<>(shops.size());
        for (PoiInfo s : shops) {
            PoiInfo c = new PoiInfo();
            c.uid = s.uid;
            c.name = s.name;
            c.address = s.address;
            c.city = s.city;
            c.phoneNum = s.phoneNum;
            c.tag = s.tag;
            c.location = s.location;
            copies.add(c);
        }
        return copies;
    }

    /** True when the text contains the word, ignoring case; a blank word matches nothing. */
    public static boolean contains(String text, String word) {
        if (text == null || word == null || word.trim().isEmpty()) {
            return false;
        }
        return text.toLowerCase(Locale.ROOT).contains(word.trim().toLowerCase(Locale.ROOT));
    }

    /** The city at the head of an address ("北京市东城区..." gives "北京市"), else "". */
    public static String cityOf(String address) {
        if (address == null) {
            return "";
        }
        int end = address.indexOf('市');
        return end > 0 && end <= 8 ? address.substring(0, end + 1) : "";
    }

    /** "北京市" and "北京" name the same city. */
    public static boolean sameCity(String a, String b) {
        return stripCity(a).equals(stripCity(b));
    }

    private static String stripCity(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static List<PoiInfo> load() {
        List<PoiInfo> list = new ArrayList<>();
        try (InputStream in = ShopData.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) {
                Log.w("ShopData", RESOURCE + " not on the class path");
                return Collections.emptyList();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optJSONArray("shops");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo p = new PoiInfo();
                p.uid = o.optString("shop_id");
                p.name = o.optString("name");
                p.address = o.optString("address");
                p.city = cityOf(p.address);
                p.phoneNum = o.optString("phone");
                p.tag = o.optString("tag");
                p.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
                list.add(p);
            }
        } catch (Exception e) {
            Log.w("ShopData", "cannot read " + RESOURCE, e);
        }
        return list;
    }
}
