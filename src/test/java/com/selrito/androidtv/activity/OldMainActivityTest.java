/*
 * Runs the old main page as a user meets it. MainActivity first starts StartupActivity for a
 * result, and the test hands back DATA_REQUEST_SUCCESS without running the splash. The topic plaza
 * then loads its topics from the BackendServer. Clicking a topic leads to its program list, and
 * the first program there leads to its detail page.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old main page: the splash first, then the topic plaza; a topic opens its program list. */
@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {

    @Test
    public void showsTheTopicPlazaAfterTheSplashAndOpensATopicsPrograms() throws Exception {
        MainActivity main = OldScreens.start(MainActivity.class, OldScreens.intent(MainActivity.class));
        Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(StartupActivity.class.getName(), splash.getComponent().getClassName());
        // The splash result is given straight to the main page with an empty intent, which is
        // enough for the page to go on and load the topics.
        shadowOf(main).receiveResult(splash, StartupActivity.DATA_REQUEST_SUCCESS, new Intent());

        // Three topics are expected, and the second tile carries the topic ID "102" as its tag.
        assertTrue(OldScreens.waitFor(() -> AppContext.topicList.size() == 3
                && "102".equals(main.findViewById(R.id.topic_view_topic2).getTag())));
        // Pressing up from the first topic tile must move focus to MainActivity.strip.
        assertEquals(MainActivity.strip.getId(), main.findViewById(R.id.topic_view_topic1).getNextFocusUpId());
        assertTrue(jobs.Host.find(main.findViewById(R.id.topic_view_topic2), "书法绘画") != null);
        OldScreens.click(main.findViewById(R.id.topic_view_topic2));
        Intent list = OldScreens.next(main);
        assertEquals("102", list.getStringExtra("column_id"));

        ProgramListActivity programs = OldScreens.start(ProgramListActivity.class, list);
        GridView grid = programs.findViewById(R.id.program_list_grid);
        // Topic 102 lists two programs, and clicking item 0 must open program "2003".
        assertTrue(OldScreens.waitFor(() -> grid.getAdapter().getCount() == 2));
        grid.performItemClick(null, 0, 0);
        Intent detail = OldScreens.next(programs);
        assertNotNull(detail);
        assertEquals("2003", detail.getStringExtra("program_id"));
    }
}
