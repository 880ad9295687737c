/*
 * Starts the search results screen with a keyword extra and waits until its grid holds two tiles,
 * then checks one tile's image height and that clicking the second tile opens the program detail
 * screen with that program's id. A second test starts the discovery video screen with a list of
 * two video URLs and checks that the video view was given the first one.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.widget.ZoneGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search results from the servlet API, and the discovery video list. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndDiscoveryTest {

    @Test
    public void searchShowsTheMatchingProgramsAndOpensOne() throws Exception {
        SearchResultActivity activity = OldScreens.start(SearchResultActivity.class,
                OldScreens.intent(SearchResultActivity.class).putExtra("search_key_words", "舞"));
        ZoneGridView grid = activity.findViewById(R.id.search_result_list);
        // The adapter count alone could reach 2 before the grid has laid out its children, and
        // getChildAt(1) below needs the second child to exist, so all three conditions are polled
        // together.
        assertTrue(OldScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && grid.getChildCount() == 2));
        // each tile keeps its poster's height, so its image shows
        int posterHeight = Math.round(220 * activity.getResources().getDisplayMetrics().density);
        // The expected height is 220 dp turned into pixels at the display's density, for example
        // 220 at density 1.0 or 330 at density 1.5, so the check holds on any test density.
        assertEquals(posterHeight, grid.getChildAt(1).findViewById(R.id.image_view_content).getHeight());
        // Position 1 is the second tile, so the program id expected below belongs to the second
        // search result, not the first.
        grid.performItemClick(null, 1, 0);
        Intent detail = OldScreens.next(activity);
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra("program_id"));
    }

    @Test
    public void discoveryPlaysTheFirstOfItsVideos() {
        DiscoveryVideoActivity activity = OldScreens.start(DiscoveryVideoActivity.class,
                OldScreens.intent(DiscoveryVideoActivity.class).putExtra("video_urls", "file:///v1.mp4;file:///v2.mp4"));
        VideoView video = activity.findViewById(R.id.video_activity_videoView);
        assertEquals("file:///v1.mp4", shadowOf(video).getVideoURIString());
    }
}
