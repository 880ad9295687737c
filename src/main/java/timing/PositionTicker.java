/*
 * The position is a banked count plus, while running, the uptime elapsed since startedAt;
 * getPosition adds the two. The tick runnable reposts itself every second on the main-looper
 * handler until pause or reset removes it.
 */
package timing;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Counts play time on the main looper and hands the elapsed milliseconds to onTick once per second
 * while running. pause keeps the count, reset clears it, seekTo moves it.
 */
public final class PositionTicker {
    private static final long INTERVAL = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Function1<? super Long, Unit> onTick;
    private long position;
    private long startedAt = -1L;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (onTick != null) {
                onTick.invoke(getPosition());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public void setOnTick(Function1<? super Long, Unit> onTick) {
        this.onTick = onTick;
    }

    public void start() {
        // A second start would move the base and lose the elapsed time, and it would post a second
        // tick chain, so it is ignored.
        if (startedAt >= 0) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, INTERVAL);
    }

    public void pause() {
        if (startedAt >= 0) {
            position = getPosition();
            startedAt = -1L;
        }
        handler.removeCallbacks(tick);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        startedAt = -1L;
        position = 0L;
    }

    public void seekTo(long msec) {
        position = msec;
        if (startedAt >= 0) {
            // Moving the base drops the time already run. Seeking to 60000 after 4 s of running
            // reads 60000, not 64000.
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public long getPosition() {
        // With position 3000, started at uptime 10000 and now 12500, the result is 3000 + 12500 -
        // 10000 = 5500.
        return startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
    }
}
