/*
 * Checks that PlayerModule built with PlayerOptions(0, 0, 0) picks the ExoPlayer backend and
 * forwards its prepared, playlist-end and error events. Playback runs on ExoPlayer's real thread
 * over WAV files written into the app's cache. Listener callbacks append to a shared event list,
 * and waitFor polls that list while moving the main looper on.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import app.player.ExoPlayerModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PlayerModule on the ExoPlayer backend. ExoPlayer's playback thread runs for real here; the
 * host's media is a PCM WAV file in the app's cache, which ExoPlayer's own extractor reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because waitFor reads it while player callbacks may be adding to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Writes a 44-byte header for mono 16-bit PCM at 8000 Hz followed by zeroed samples, that is
     * silence. For 5000 ms the data is 8000 * 5000 / 1000 * 2 = 80000 bytes. The RIFF size, 36 +
     * bytes, is the file length minus 8.
     */
    private String wav(String name, int millis) throws IOException {
        int rate = 8000;
        int bytes = rate * millis / 1000 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Returns Unit so that it can end the Kotlin listener lambdas.
     */
    private Unit add(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    /** Runs the main looper until the event shows, giving ExoPlayer's playback thread time. */
    private void waitFor(String event) throws InterruptedException {
        // Up to 300 rounds of 50 ms of looper time and 10 ms of real sleep: about 3 s of wall time
        // for the playback thread to report.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            PlayerHost.idle(50);
            Thread.sleep(10);
        }
        assertTrue(events + " has no " + event, events.contains(event));
    }

    @Test
    public void exoBackendReportsPreparedEndAndError() throws Exception {
        PlayerModule module = new PlayerModule();
        module.createPlayer(context, new PlayerOptions(0, 0, 0));
        assertTrue(module.player instanceof ExoPlayerModule);
        module.bindSurface(new SurfaceView(context));
        // The duration arrives in milliseconds, so the 5000 ms tone must report "prepared 5000",
        // and that must be the first event.
        module.setPreparedListener(duration -> add("prepared " + duration));
        module.setPlaylistEndListener(() -> add("playlist end"));
        module.setErrorListener((code, msg) -> add("error " + code));

        module.setPlaylist(new PlayerSource(wav("tone.wav", 5000), "", -1L, 0, 0L, -1L, null, null));
        module.startPlayback();
        waitFor("playlist end");
        assertEquals("prepared 5000", events.get(0));

        // The file is never written, so ExoPlayer fails to open it; this backend reports the
        // failure with code 0.
        module.setPlaylist(new PlayerSource(Uri.fromFile(new File(context.getCacheDir(), "missing.wav")).toString(), "", -1L, 0, 0L, -1L, null, null));
        module.startPlayback();
        waitFor("error 0");
        module.release();
    }
}
