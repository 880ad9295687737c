/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo (vendor SDK, no registry
 * serves it): one point of interest (a shop of the backend data file), with its distance in metres
 * from the searched point when it comes from a nearby search (else -1).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public String phoneNum;
    public String tag;
    public LatLng location;
    public int distance = -1;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getTag() {
        return tag;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getDistance() {
        return distance;
    }
}
