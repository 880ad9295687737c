/*
 * Stand-in for the Xiaomi statistics SDK's com.xiaomi.mistatistic.sdk.MiStatInterface (vendor jar,
 * no registry serves it). It records its set-up and the page visits with their
 * duration in memory (the most recent MAX_RECORDS) instead of uploading them; with enableLog() each
 * record is also written to the log.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MiStatInterface {
    private static final String TAG = "MiStatInterface";
    static final int MAX_RECORDS = 1000;

    private static final List<String> records = new ArrayList<>();
    private static boolean logEnabled;
    private static String currentPage;
    private static long pageStart;

    private MiStatInterface() {
    }

    public static void initialize(Context context, String appId, String appKey, String channel) {
        record("initialize app=" + appId + " channel=" + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        record("upload_policy " + policy + " interval=" + interval);
    }

    public static void enableLog() {
        logEnabled = true;
    }

    public static synchronized void recordPageStart(Context context, String page) {
        currentPage = page;
        pageStart = SystemClock.elapsedRealtime();
        record("page_start " + page);
    }

    public static synchronized void recordPageEnd() {
        // An end without a start is not recorded.
        if (currentPage == null) {
            return;
        }
        record("page_end " + currentPage + " duration_ms=" + (SystemClock.elapsedRealtime() - pageStart));
        currentPage = null;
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
        if (logEnabled) {
            Log.d(TAG, line);
        }
    }
}
