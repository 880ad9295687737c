/*
 * The player is started with a ';'-separated URL list and surfaces created by hand, then driven by
 * advancing time. Each case checks that the activity finishes, its result code and the extras it
 * returns. The invalid-state setting is scoped to one test and cleared in finally, so the other
 * tests keep the default behaviour.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selrito.androidtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen player as the program page starts it: trial limit and Back, with their results. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {

    /**
     * Only the first URL gets media info, 600000 ms long, so it is the one played.
     */
    private static FullScreenVideoActivity play(int maxPlayTime) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///v1.mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        FullScreenVideoActivity activity = OldScreens.start(FullScreenVideoActivity.class,
                OldScreens.intent(FullScreenVideoActivity.class).putExtra("video_urls", "file:///v1.mp4;file:///v2.mp4")
                        .putExtra("max_playTime", maxPlayTime).putExtra("start_index", 0));
        // the host creates the surface
        SurfaceView surface = activity.findViewById(R.id.surface);
        // The surface callbacks are invoked directly here, since nothing else creates the surface
        // in this environment.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        OldScreens.advance(100);
        return activity;
    }

    @Test
    public void theTrialEndsAtItsLimitAndBackReturnsThePlayTime() {
        FullScreenVideoActivity trial = play(5000);
        // 6000 ms passes the 5000 limit, so the trial has ended by now.
        OldScreens.advance(6000);
        assertTrue(trial.isFinishing());
        assertEquals(10001, shadowOf(trial).getResultCode());
        // The returned play time equals the limit, 5000.
        assertEquals(5000, shadowOf(trial).getResultIntent().getIntExtra("PLAY_TIME", -1));

        // With -1 as the limit, 12000 ms of playing does not end the activity.
        FullScreenVideoActivity full = play(-1);
        OldScreens.advance(12000);
        assertTrue(!full.isFinishing());
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is sent as a down and up pair, a full key press.
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(full.isFinishing());
        assertEquals(10008, shadowOf(full).getResultCode());
        assertEquals(0, shadowOf(full).getResultIntent().getIntExtra("PLAY_VIDEO_INDEX", -1));
        // After 100 plus 12000 ms of advancing, the play time is expected to be at least 11.
        assertTrue(shadowOf(full).getResultIntent().getIntExtra("PLAY_TIME", -1) >= 11);
    }

    @Test
    public void enterAfterTheLastVideoEndsDoesNotCrash() {
        // the device's player refuses calls on a released player, as a real one does
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///short.mp4"), new ShadowMediaPlayer.MediaInfo(2000, 0));
            FullScreenVideoActivity activity = OldScreens.start(FullScreenVideoActivity.class,
                    OldScreens.intent(FullScreenVideoActivity.class).putExtra("video_urls", "file:///short.mp4"));
            SurfaceView surface = activity.findViewById(R.id.surface);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            // 3000 ms runs past the 2000 ms clip, so the last video has ended and the activity is
            // finishing.
            OldScreens.advance(3000);
            assertTrue(activity.isFinishing());
            // Enter reaches a player that has already ended; the test only requires that this does
            // not throw.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(10006, shadowOf(activity).getResultCode());
            // The result carries 2 for the 2000 ms clip.
            assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("PLAY_TIME", -1));
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }
}
