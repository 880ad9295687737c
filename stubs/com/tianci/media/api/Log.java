/*
 * Stand-in for the Skyworth Tianci media API's com.tianci.media.api.Log (vendor SDK, no registry
 * serves it): writes to the Android log.
 */
package com.tianci.media.api;

public final class Log {
    private Log() {
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
