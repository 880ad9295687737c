/*
 * Writes log lines through Android's Log, under either the fixed tag or the caller's tag. The info
 * and error methods always write. The debug methods write only after enableDebug has set the
 * shared static flag. Nothing here clears that flag, so debug lines logged before enableDebug are
 * dropped, not held back.
 */
package log;

import android.util.Log;

/**
 * The app's one logger, static so that Java and Kotlin call it the same way. Debug-level lines
 * are written only after {@link #enableDebug()} (the server's is_debug switch).
 */
public final class Logger {
    private static final String TAG = "BSLife";
    /**
     * Read by every debug-level method. It starts false, so debug output stays off until
     * enableDebug is called.
     */
    private static boolean debug = false;

    private Logger() {
    }

    public static void enableDebug() {
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * String.valueOf turns a null msg into the text "null" instead of throwing, and every method
     * here does the same.
     */
    public static void log(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logTagged(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logEvent(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logMessage(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
