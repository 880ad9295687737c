package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.lidroid.xutils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The old version's splash, against the backend stand-in's servlet API. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void showsTheSecondStartImageFromTheEnterDataThenReturnsSuccess() throws Exception {
        BackendServer server = BackendServer.start();
        // The host has the second image at hand before the splash starts, as a device's network gives it within
        // the 0.8 s fade-out; here the fade-out can end at its first frame, before a download would arrive.
        ImageView warm = new ImageView(RuntimeEnvironment.getApplication());
        new BitmapUtils(RuntimeEnvironment.getApplication()).display(warm, server.data.get("img").getAsString() + server.data.get("start_image").getAsString());
        assertTrue(OldScreens.waitFor(() -> warm.getDrawable() != null));
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
        final StartupActivity activity = controller.get();
        final ImageView second = activity.findViewById(R.id.second_start_image);

        // the enter reply (anonymous login by device id) and the second image from the server
        assertTrue(OldScreens.waitFor(() -> AppContext.getsToken() != null && second.getDrawable() != null));
        assertEquals(2000, AppContext.appEnterData.getStartImageDelay());
        assertTrue(AppContext.isAnon());
        assertEquals(AppContext.getDeviceID(), AppContext.getInstance().getAccountData().getUserName());

        // the first image fades out and the second fades in; it stays for the enter data's delay
        assertTrue(OldScreens.waitFor(() -> {
            OldScreens.advance(100);
            return second.getVisibility() == View.VISIBLE;
        }));
        assertEquals(View.GONE, activity.findViewById(R.id.first_start_image).getVisibility());
        OldScreens.advance(1500);
        assertTrue(!activity.isFinishing());
        OldScreens.advance(1500);
        assertTrue(activity.isFinishing());
        assertEquals(StartupActivity.DATA_REQUEST_SUCCESS, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
    }
}
