/*
 * Exercises PlayerModule with PlayerOptions(0, 1, 0), which one test confirms is the MediaPlayer
 * backend, against Robolectric's shadow MediaPlayer. PlayerHost.addMedia registers URLs with their
 * durations, and PlayerHost.idle moves the looper clock on to drive playback. Each test gets a new
 * module whose listeners log into events. setUp clears PlayRecord's static saved positions so that
 * resume points from other tests don't leak in. play() follows startPlayback with the surface's
 * creation.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import app.player.ExoPlayerModule;
import app.player.MediaPlayerModule;
import app.storage.UserSettings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PlayerModule on the MediaPlayer backend, the host's media player answering. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModuleTest {
    private static final String A = "http://127.0.0.1:18080/media/a.mp4";
    private static final String B = "http://127.0.0.1:18080/media/b.mp4";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private PlayerModule module;
    private SurfaceView surface;

    @Before
    public void setUp() {
        // Static and shared by every test in the JVM, so it must be cleared before each one.
        PlayRecord.savedPositions.clear();
        PlayerHost.addMedia(A, 10_000);
        PlayerHost.addMedia(B, 8_000);
        module = newModule();
    }

    /**
     * Also replaces the surface field, so the next play() creates the surface bound to this new
     * module.
     */
    private PlayerModule newModule() {
        PlayerModule m = new PlayerModule();
        m.createPlayer(context, new PlayerOptions(0, 1, 0));
        surface = new SurfaceView(context);
        m.bindSurface(surface);
        m.setFirstFrameListener(() -> add("frame " + m.getCurrentSource().getUrl()));
        m.setPlaylistEndListener(() -> add("playlist end"));
        m.setEndListener(() -> add("end"));
        return m;
    }

    private Unit add(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    /**
     * The third argument is the preview limit in ms; -1 sets none.
     */
    private static PlayerSource source(String url, long limit) {
        return new PlayerSource(url, "", limit, 0, 0L, -1L, null, null);
    }

    private void play(PlayerSource... sources) {
        module.setPlaylist(sources);
        module.startPlayback();
        PlayerHost.createSurface(surface);
    }

    @Test
    public void playlistPlaysInOrderThenFiresPlaylistEnd() {
        play(source(A, -1), source(B, -1));
        // A lasts 10 s, so after 10.5 s B is playing; 8.5 s more runs past B's 8 s and ends the
        // playlist.
        PlayerHost.idle(10_500);
        assertEquals(B, module.getCurrentSource().getUrl());
        PlayerHost.idle(8_500);

        assertEquals(List.of("frame " + A, "frame " + B, "playlist end"), events);
    }

    @Test
    public void firstFrameProgressErrorPauseAndStopListenersFire() {
        module.setProgressListener((position, lastSecond) -> add("progress"));
        module.setPauseListener(() -> add("pause"));
        module.setStopListener(() -> add("stop"));
        module.setErrorListener((code, msg) -> add("error " + code));
        play(source(A, -1));
        PlayerHost.idle(1_500);
        module.pause();
        module.startPlayback();
        module.stopPlayback();
        String broken = "http://127.0.0.1:18080/media/broken.mp4";
        // The shadow raises an error with code 100 at 500 ms into the broken medium; 700 ms of
        // idling passes that point.
        PlayerHost.addMedia(broken, 5_000).scheduleErrorAtOffset(500, 100, 0);
        module.setPlaylist(source(broken, -1));
        module.startPlayback();
        PlayerHost.idle(700);

        // Resuming after pause() fires the first-frame listener again, hence the second "frame"
        // for A.
        assertEquals(List.of("frame " + A, "progress", "pause", "frame " + A, "stop", "frame " + broken, "error 100"), events);
    }

    @Test
    public void resumePositionIsKeptPerUrlAndUsedOnTheNextPlay() {
        PlayerHost.addMedia(A + "?token=1", 10_000);
        PlayerHost.addMedia(A + "?token=2", 10_000);
        play(source(A + "?token=1", -1));
        PlayerHost.idle(4_000);
        module.pause();
        module.release();

        module = newModule();
        play(source(A + "?token=2", -1));
        PlayerHost.idle(0);

        // The two URLs differ only in their token query, and the position is stored under the bare
        // URL, so the 4000 ms saved by the first player seeds the second.
        assertEquals(4_000L, (long) PlayRecord.getPosition(A));
        assertTrue(module.getCurrentPosition() >= 4_000L);
    }

    @Test
    public void previewLimitStopsPlaybackAndFiresEndListener() {
        play(source(A, 3_000));
        // With a 3000 ms limit on a 10 s medium, 3.5 s passes the limit: the end listener fires,
        // state 4 follows and the backend's MediaPlayer is dropped.
        PlayerHost.idle(3_500);

        assertTrue(events.contains("end"));
        assertEquals(4, module.player.getState());
        assertEquals(null, ((MediaPlayerModule) module.player).mediaPlayer);
    }

    @Test
    public void anOldSurfaceGoingAwayLeavesPlaybackOnTheNewOne() {
        SurfaceView old = surface;
        play(source(A, -1));
        surface = new SurfaceView(context);
        module.bindSurface(surface);
        // The old surface is destroyed only after the new one is bound, so the module must keep
        // playing, in state 1, on the new surface.
        PlayerHost.destroySurface(old);
        PlayerHost.idle(1_000);

        assertEquals(1, module.player.getState());
        assertTrue(module.getCurrentPosition() >= 1_000L);
    }

    @Test
    public void pauseBeforePreparationEndsKeepsItFromStarting() {
        // Pausing before the surface exists and preparation ends means no first frame and no state
        // 1, even after the surface is created.
        module.setPlaylist(source(A, -1));
        module.startPlayback();
        module.pause();
        PlayerHost.createSurface(surface);
        PlayerHost.idle(1_000);

        assertEquals(List.of(), events);
        assertTrue(module.player.getState() != 1);
    }

    @Test
    public void playerTypeSettingPicksTheBackendAndSwitchingRebuildsIt() {
        UserSettings settings = UserSettings.Companion.getInstance(context);
        settings.setPlayerType(1);
        PlayerModule first = new PlayerModule();
        first.initialize(context);
        assertTrue(first.player instanceof MediaPlayerModule);

        // As WelcomeActivity does when no first frame shows: release, flip the setting, rebuild.
        first.release();
        // Flips the type from 1 to 0, or back; with 0, the second module is expected to build the
        // ExoPlayer backend, while the released first one sits in state 4.
        settings.setPlayerType(settings.getPlayerType() == 1 ? 0 : 1);
        PlayerModule second = new PlayerModule();
        second.initialize(context);

        assertEquals(4, first.player.getState());
        assertTrue(second.player instanceof ExoPlayerModule);
        second.release();
    }
}
