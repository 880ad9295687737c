/*
 * Keeps two in-memory tables in static HashMaps shared by the whole process, with no locking. One
 * holds resume positions in milliseconds, keyed by a program ID or by an address with its query
 * stripped. The other holds per-program watch time, which grows by 1000 ms per tick. Positions go
 * in and out through normalizeUrl, so both directions use the same key. tickPlayTime reports the
 * watch time to a callback at each five-minute boundary while the user is logged in.
 */
package player;

import app.common.CommonUtil;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlayRecord {
    /**
     * Resume position in ms per normalized key; kept only for the life of the process.
     */
    public static final HashMap<String, Long> savedPositions;
    /**
     * Accumulated watch time in ms per program ID; reset to 0 each time it is reported.
     */
    public static final HashMap<String, Long> playedTimes;
    public static final PlayRecord instance;

    static {
        instance = new PlayRecord();
        savedPositions = new HashMap<>();
        playedTimes = new HashMap<>();
    }

    /**
     * Returns null when nothing was saved; the key is normalized exactly as savePosition does, so
     * lookups and saves agree.
     */
    public static final Long getPosition(final String s) {
        Intrinsics.checkNotNullParameter(s, "key");
        return PlayRecord.savedPositions.get(normalizeUrl(s));
    }

    /**
     * Takes n percent of n2, truncated toward zero, e.g. 25 and 200000 give 0.25 * 200000 = 50000.
     */
    public final long percentToMillis(final int n, final long n2) {
        return (long) (n / 100.0f * n2);
    }

    // Drops the query part of http(s) addresses so that one video maps to one key
    public static final String normalizeUrl(final String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Anything not starting with "http", such as a program ID, comes back unchanged; the
        // prefix match is case-sensitive.
        if (!StringsKt.startsWith(url, "http", false)) {
            if (!StringsKt.startsWith(url, "https", false)) {
                return url;
            }
        }
        final String[] array = {"?"};
        // The first piece is everything before the first '?', so a query string is dropped; an
        // address with no '?' comes back whole.
        final List<String> targetList = StringsKt.split(url, array, false, 0);
        return CollectionsKt.first(targetList);
    }

    public final void savePosition(final String key, final long n) {
        Intrinsics.checkNotNullParameter(key, "key");
        PlayRecord.savedPositions.put(normalizeUrl(key), n);
    }

    /**
     * Each call counts 1000 ms for the program; on an exact multiple of 300000 while logged in,
     * the total is reported and reset, otherwise the new total is stored.
     */
    public static final void tickPlayTime(final String s, final Function2<? super String, ? super Long, Unit> binaryFunction) {
        Intrinsics.checkNotNullParameter(s, "programID");
        Intrinsics.checkNotNullParameter(binaryFunction, "callback");
        final Long n = PlayRecord.playedTimes.get(s);
        long longValue = 0L;
        long longValue2;
        if (n == null) {
            longValue2 = 0L;
        }
        else {
            longValue2 = n;
        }
        final long n2 = longValue2 + 1000;
        // When logged out at a boundary the total keeps growing, and the next report can come at
        // 600000. The callback gets the stored value from before this call's 1000 ms, e.g. stored
        // 299000 gives n2 300000, the callback receives 299000 and the entry becomes 0.
        if (n2 % 300000 == 0L && CommonUtil.INSTANCE.isLoggedIn()) {
            final Long n3 = PlayRecord.playedTimes.get(s);
            if (n3 != null) {
                longValue = n3;
            }
            final long longValue3 = longValue;
            binaryFunction.invoke(s, longValue3);
            PlayRecord.playedTimes.put(s, 0L);
        }
        else {
            PlayRecord.playedTimes.put(s, n2);
        }
    }
}
