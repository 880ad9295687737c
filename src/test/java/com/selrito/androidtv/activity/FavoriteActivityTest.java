/*
 * Two favourites are put into the member's server record, and the test waits for both to show in
 * the list. Clicking a tile's image opens the program with its column. Clicking its menu part
 * removes it, both from the list and from the server record.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selrito.androidtv.R;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The user's favourites from the servlet API: opening one, removing one. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void listsTheFavouritesOpensOneAndRemovesOne() throws Exception {
        BackendServer.User user = OldScreens.member("13900000003");
        // The insertion order is the order the two tiles are expected in.
        user.favorites.add("2001");
        user.favorites.add("2003");
        FavoriteActivity activity = OldScreens.start(FavoriteActivity.class, OldScreens.intent(FavoriteActivity.class));
        ZoneRecyclerView list = activity.findViewById(R.id.favorite_list_view);
        assertTrue(OldScreens.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        assertTrue(jobs.Host.find(list.getChildAt(0), "少儿舞蹈基础第一课") != null);
        assertTrue(jobs.Host.find(list.getChildAt(1), "硬笔书法入门") != null);

        OldScreens.click(list.getChildAt(0).findViewById(R.id.image_container));
        Intent detail = OldScreens.next(activity);
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("program_id"));
        // The column id comes with the favourite, even though only the program was stored.
        assertEquals("101", detail.getStringExtra("column_id"));

        // The menu part of the first tile removes that favourite.
        OldScreens.click(list.getChildAt(0).findViewById(R.id.menu_container));
        assertTrue(OldScreens.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The server record keeps only the second program.
        assertEquals("[2003]", user.favorites.toString());
    }
}
