/*
 * Writes debug and info messages to the Android log only while the static enabled flag is set.
 * Each message is tagged with the caller's simple class name, method and line.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {
    public static boolean enabled = false;

    public static String callerTag() {
        // Frame 0 is callerTag and frame 1 is debug or info, so index 2 is their caller; calling
        // callerTag directly would tag the wrong frame.
        StackTraceElement st = new Throwable().getStackTrace()[2];

        String className = st.getClassName();
        String classname = className.substring(className.lastIndexOf(".") + 1);
        String methodname = st.getMethodName();
        int line = st.getLineNumber();
        String tag = String.format("%s.%s(L:%d)", classname, methodname, line);

        // The literal is never empty, so every tag reads like "[TVRV_LOG]:Foo.bar(L:42)".
        if (!TextUtils.isEmpty("[TVRV_LOG]")) {
            tag = "[TVRV_LOG]" + ":" + tag;
        }
        return tag;
    }

    public static void debug(String msg) {
        // Checked first so no Throwable is built while logging is off.
        if (!enabled) return;
        Log.d(callerTag(), msg);
    }

    public static void info(String msg) {
        if (!enabled) return;
        Log.i(callerTag(), msg);
    }
}
