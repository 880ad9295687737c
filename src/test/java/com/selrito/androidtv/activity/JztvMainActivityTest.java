package com.selrito.androidtv.activity;

import static org.junit.Assert.assertNotNull;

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
}
