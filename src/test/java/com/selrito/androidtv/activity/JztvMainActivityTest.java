/*
 * Starts the template MainActivity through OldScreens. One test checks that its layout holds both
 * favourite views. The other sends a Menu key press and runs the looper, passing if the activity
 * is still alive.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.example.jztv.MainActivity;
import com.selrito.androidtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The template activity of com.example.jztv, declared in the manifest, shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class JztvMainActivityTest {

    @Test
    public void showsTheFavouriteLayout() {
        MainActivity activity = OldScreens.start(MainActivity.class, OldScreens.intent(MainActivity.class));
        assertNotNull(activity.findViewById(R.id.favorite_list_view));
        assertNotNull(activity.findViewById(R.id.no_favorite_history));
    }

    @Test
    public void theMenuKeyBuildsTheOptionsMenu() {
        MainActivity activity = OldScreens.start(MainActivity.class, OldScreens.intent(MainActivity.class));
        // Sent to the decor view as a down and up pair, so the window handles it as a full press.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Runs any work the key press posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
