/*
 * Checks RecentHistoryActivity against the user's play records on the BackendServer. The test puts
 * one record straight into the user's plays map, opens the page and waits for the row. It then
 * clicks the row's image, which must open that program's detail page, and clicks the row's menu,
 * which must delete the record.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

import backend.BackendServer;

/** The user's play records from the servlet API: opening one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class RecentHistoryActivityTest {

    @Test
    public void listsThePlayRecordsOpensOneAndDeletesOne() throws Exception {
        BackendServer.User user = OldScreens.member("13900000004");
        BackendServer.Play play = new BackendServer.Play();
        play.programId = "2002";
        play.columnId = "101";
        // Episode index 2 must show as "2集" in the row.
        play.videoIndex = 2;
        play.time = LocalDateTime.now();
        user.plays.put("2002", play);
        RecentHistoryActivity activity = OldScreens.start(RecentHistoryActivity.class, OldScreens.intent(RecentHistoryActivity.class));
        ZoneRecyclerView list = activity.findViewById(R.id.recent_list_view);
        assertTrue(OldScreens.waitFor(() -> list.getChildCount() == 1));
        assertEquals("2集", ((TextView) list.getChildAt(0).findViewById(R.id.last_view_progress)).getText().toString());

        // The image opens ProgramDetailActivity for program "2002".
        OldScreens.click(list.getChildAt(0).findViewById(R.id.image_container));
        Intent detail = OldScreens.next(activity);
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra("program_id"));

        OldScreens.click(list.getChildAt(0).findViewById(R.id.menu_container));
        // Deleting must empty both the server's plays map and the list's adapter.
        assertTrue(OldScreens.waitFor(() -> user.plays.isEmpty() && list.getAdapter().getItemCount() == 0));
    }
}
