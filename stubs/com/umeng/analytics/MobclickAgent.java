/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (vendor SDK, no registry
 * serves it). It records what it is given instead of uploading it: custom events with their label,
 * page visits with their duration, sessions and the signed-in profile, each kept in order in memory
 * (the most recent MAX_RECORDS) and written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    static final int MAX_RECORDS = 1000;

    private static final List<String> records = new ArrayList<>();
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static long sessionStart = -1;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + (label == null ? "" : " label=" + label));
    }

    public static void onPageStart(String page) {
        synchronized (pageStarts) {
            pageStarts.put(page, SystemClock.elapsedRealtime());
        }
        record("page_start " + page);
    }

    public static void onPageEnd(String page) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(page);
        }
        // A page ended without a start is recorded without a duration.
        record("page_end " + page + (start == null ? "" : " duration_ms=" + (SystemClock.elapsedRealtime() - start)));
    }

    public static void onResume(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
        record("resume " + (context == null ? "" : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        long duration = sessionStart < 0 ? 0 : SystemClock.elapsedRealtime() - sessionStart;
        sessionStart = -1;
        record("pause " + (context == null ? "" : context.getClass().getName()) + " duration_ms=" + duration);
    }

    public static void onProfileSignIn(String id) {
        record("profile_sign_in " + id);
    }

    /** What has been recorded so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static void record(String line) {
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(line);
        }
        Log.d(TAG, line);
    }
}
