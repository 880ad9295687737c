/*
 * Checks that PlayRecord.tickPlayTime, called once per simulated second, fires its callback at
 * five-minute marks of a program's accumulated play time, but only while a token is saved. The
 * static playedTimes map is cleared first so that counts from other tests do not carry over.
 */
package player;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.storage.AccountStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private void tickSeconds(String programId, int seconds) {
        for (int i = 0; i < seconds; i++) {
            PlayRecord.tickPlayTime(programId, (id, total) -> {
                calls.add(id + " " + total);
                return Unit.INSTANCE;
            });
        }
    }

    @Test
    public void fiveMinutesOfPlayFireTheCallbackOnlyWhileLoggedIn() {
        PlayRecord.playedTimes.clear();
        AccountStore.getInstance(context).setToken("token-1");
        tickSeconds("p1", 300);
        // The 300th tick fires with a total of 299000, so the count starts at 0 ms on the first
        // tick.
        assertEquals(List.of("p1 299000"), calls);

        // Logged out, the count runs on past five minutes; the next chance is at ten.
        AccountStore.getInstance(context).setToken("");
        tickSeconds("p2", 300);
        assertEquals(1, calls.size());
        AccountStore.getInstance(context).setToken("token-1");
        tickSeconds("p2", 300);
        // Logged out, the p2 count ran past its five-minute mark silently, so it fires at the
        // ten-minute mark with 599000.
        assertEquals(List.of("p1 299000", "p2 599000"), calls);
    }
}
