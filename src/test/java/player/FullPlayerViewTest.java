/*
 * Plays a 10 s shadow-player medium in FullPlayerView on the MediaPlayer backend and checks the
 * time texts and the seek bar halfway through. It then checks that a run of right-key presses
 * ending in a key-up seeks forward.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.storage.UserSettings;

import com.selrito.androidtv.R;
import com.selrito.androidtv.player.view.FullPlayerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullPlayerViewTest {
    private static final String URL = "http://127.0.0.1:18080/media/full.mp4";

    @Test
    public void showsProgressAndSeeksWithTheDpad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Player type 1 is set before the view is built and started.
        UserSettings.Companion.getInstance(activity).setPlayerType(1);
        PlayerHost.addMedia(URL, 10_000);
        FullPlayerView view = new FullPlayerView(activity, null);
        activity.setContentView(view);
        view.start(List.of(new PlayerSource(URL, "full", -1L, 0, 0L, -1L, null, null)), 0, 0L);
        PlayerHost.createSurface((SurfaceView) view.findViewById(R.id.sv_fullscreen));
        // After 5.5 s the texts are expected to read 00:05 of 00:10, with the bar at 50.
        PlayerHost.idle(5_500);

        TextView position = view.findViewById(R.id.exo_position);
        SeekBar seekBar = view.findViewById(R.id.exo_progress);
        assertEquals("00:05", position.getText().toString());
        assertEquals("00:10", ((TextView) view.findViewById(R.id.exo_duration)).getText().toString());
        assertEquals(50, seekBar.getProgress());

        // Thirty key-downs, then one key-up, are expected to move the bar from 50 to 80 and the
        // position to at least 8 s of the 10.
        for (int i = 0; i < 30; i++) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        PlayerHost.idle(500);

        assertEquals(80, seekBar.getProgress());
        assertTrue(view.getCurrentDuration() >= 8_000L);
        view.release();
    }
}
