/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (vendor SDK, no registry serves
 * it): set-up of the map stand-ins, which need no key or native library, so there is nothing to set
 * up beyond checking the context. The search stand-ins read their points of interest from the shops
 * of backend/backend-data.json on the class path.
 */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }
}
