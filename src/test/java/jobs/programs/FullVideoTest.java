package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.Navigator;
import backend.BackendServer;

import com.selrito.androidtv.R;
import com.selrito.androidtv.player.view.FullPlayerView;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.FullVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class FullVideoTest {

    /**
     * Written by fullScreenFrom and read by returnTo in the same test; a second fullScreenFrom
     * would overwrite it.
     */
    private static Intent opened;

    /** The detail page of a program, its video card pressed twice: the full-screen player it opens. */
    private static FullVideoActivity fullScreenFrom(FragmentActivity detail) {
        // The first press starts the video in the small window; after 2 s of play the second press
        // opens full screen.
        detail.findViewById(R.id.constraint_layout).performClick();
        Pages.play(detail, 2000);
        detail.findViewById(R.id.constraint_layout).performClick();
        opened = shadowOf(detail).getNextStartedActivity();
        FullVideoActivity full = Robolectric.buildActivity(FullVideoActivity.class, opened).setup().get();
        Pages.settle(full, 1);
        return full;
    }

    /**
     * A press is sent as DOWN then UP, as a remote sends them.
     */
    private static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** The full-screen player's result goes back to the detail page. */
    private static void returnTo(FragmentActivity detail, FullVideoActivity full) {
        shadowOf(detail).receiveResult(opened, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        Pages.settle(detail, 1);
    }

    @Test
    public void fullScreenPlaysPausesSeeksAndBackResumesTheDetailAtThatPosition() {
        BackendServer server = Pages.server();
        Pages.signIn(server);
        FragmentActivity detail = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "102", "2003", null));
        FullVideoActivity full = fullScreenFrom(detail);
        FullPlayerView view = full.findViewById(R.id.fullPlayerView);
        Pages.play(full, 10_000);
        TextView position = full.findViewById(R.id.exo_position);
        SeekBar progress = full.findViewById(R.id.exo_progress);
        // After 10 s the position label reads 00:1x, and the duration reads 10:00, the 600,000 ms
        // every clip is given.
        assertTrue(position.getText().toString().startsWith("00:1"));
        assertEquals("10:00", ((TextView) full.findViewById(R.id.exo_duration)).getText().toString());

        // CENTER pauses: 5 s more of device time leaves getCurrentDuration unchanged; the second
        // CENTER resumes.
        key(full, KeyEvent.KEYCODE_DPAD_CENTER);
        long paused = view.getCurrentDuration();
        Pages.play(full, 5_000);
        assertEquals(paused, view.getCurrentDuration());
        key(full, KeyEvent.KEYCODE_DPAD_CENTER);
        // Ten DOWN events followed by one UP act as a held right key. After 2 s more, the position
        // must be more than 50 s past the paused point.
        for (int i = 0; i < 10; i++) {
            full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        Pages.play(full, 2_000);
        long seeked = view.getCurrentDuration();
        assertTrue(seeked > paused + 50_000);
        // The progress bar counts percent of the 600,000 ms clip, within 1: for example, seeked =
        // 120,000 ms gives 120000 * 100 / 600000 = 20.
        assertEquals(seeked * 100 / 600_000, progress.getProgress(), 1);

        key(full, KeyEvent.KEYCODE_BACK);
        assertTrue(full.isFinishing());
        // Back finishes with callback 2 and a seekTime extra that must be within 1 s of the seeked
        // position.
        assertEquals(2, shadowOf(full).getResultIntent().getIntExtra("callback", 0));
        long returned = shadowOf(full).getResultIntent().getLongExtra("seekTime", 0);
        assertEquals(seeked, returned, 1000);
        returnTo(detail, full);
        // the small window plays on from the position full screen handed back
        player.PlayerManager small = ProgramDetailTest.player(Pages.page(detail));
        Pages.play(detail, 1000);
        assertEquals(1, small.getState());
        assertEquals(returned + 2000, small.getPosition(), 1000);
    }

    @Test
    public void trialGoesOnToTheNextEpisodeThenItsLimitAsksToBuy() {
        BackendServer server = Pages.server();
        Pages.signIn(server);
        FragmentActivity detail = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "102", "2003", null));
        FullVideoActivity full = fullScreenFrom(detail);
        FullPlayerView view = full.findViewById(R.id.fullPlayerView);
        // 601 s runs past the 600 s clip's end, and the player finishes on its own with episode 1
        // and callback 1. Once the detail page receives that result, it shows the order dialog.
        Pages.play(full, 601_000);
        assertTrue(full.isFinishing());
        assertEquals(1, shadowOf(full).getResultIntent().getIntExtra("episode", 0));
        assertEquals(1, shadowOf(full).getResultIntent().getIntExtra("callback", 0));
        returnTo(detail, full);
        assertNotNull("the buy prompt shows", ProgramDetailTest.dialog(detail, "OrderDialog"));
    }
}
