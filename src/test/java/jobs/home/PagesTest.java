/*
 * Exercises the home screen's tab pages against a BackendServer backend under Robolectric. The
 * first test signs a user in, builds MainActivity, finds each tab's fragment with page() and reads
 * the data behind its cards with cards(). That method reaches RowsFragment's private rows adapter
 * by reflection. The test then opens every person-page item through Navigator and gathers those
 * that neither start an activity nor add a dialog. The second test opens a column's program list,
 * clicks one child label and compares the programs shown with the ones the server data gives that
 * column and child.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.common.DialogManager;
import app.common.Navigator;
import app.layout.CardItem;
import app.layout.CardRow;
import app.model.ClickableItem;
import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrito.androidtv.R;
import com.selrito.androidtv.leanback.RowsFragment;
import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.fragment.FindFragment;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.ui.fragment.RecommendFragment;

import item.VideoCardItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 3 and 4: the pages of the home tabs with the server's content, and the column labels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PagesTest {

    /**
     * Tab 1 must show at least two rows, a VideoCardItem card and a SurfaceView somewhere in its
     * view tree. The person page's first UserInfo card must carry the signed-in user's nickname.
     */
    @Test
    public void tabPagesShowTheServersContentAndPersonItemsOpenTheirPages() {
        BackendServer server = Home.server();
        BackendServer.User user = Home.signIn(server);
        // The empty Intent carries no link or extras, so the home screen opens on its tabs alone.
        MainActivity main = Home.main(new Intent());

        RecommendFragment first = page(main, RecommendFragment.class);
        assertTrue("tab 1 shows rows", first.getRowCount() > 1);
        assertFalse("tab 1 shows its video card", cards(first, VideoCardItem.class).isEmpty());
        // hasSurface searches the whole tree, so the preview's surface may sit at any depth inside
        // the page.
        assertTrue("the preview plays in its small window", hasSurface(first.getView()));

        // every tab's page is made with the home screen and loads at once
        assertTrue("plaza shows rows", page(main, PlazaFragment.class).getRowCount() > 1);
        assertTrue("find shows rows", page(main, FindFragment.class).getRowCount() > 1);
        PersonFragment person = page(main, PersonFragment.class);
        // If the person page shows no UserInfo card, get(0) throws IndexOutOfBoundsException and
        // the test errors without an assertion message.
        List<UserInfo> card = cards(person, UserInfo.class);
        assertEquals(user.nickName, card.get(0).getNick_name());

        // The types of items that led nowhere are collected rather than asserted one by one, so a
        // failure lists every such item at once.
        List<String> nothing = new ArrayList<>();
        for (ClickableItem item : cards(person, ClickableItem.class)) {
            // Both records are cleared for each item, so a dialog or activity left by an earlier
            // item cannot make a later item pass.
            DialogManager.dialogs.clear();
            shadowOf(main).clearNextStartedActivities();
            Navigator.openPersonItem(main, item);
            Home.settle(main, 1);
            // getNextStartedActivity also removes the intent it returns. An item passes if it
            // started any activity or showed any dialog.
            if (shadowOf(main).getNextStartedActivity() == null && DialogManager.dialogs.isEmpty()) {
                nothing.add(String.valueOf(item.getType()));
            }
        }
        // Comparing with an empty list makes a failure print the collected item types.
        assertEquals("every person item opens something", List.of(), nothing);
    }

    /**
     * A child label narrows a column's program list to the programs the server lists for that
     * column and child.
     */
    @Test
    public void childLabelsOfAColumnFilterItsPrograms() {
        BackendServer server = Home.server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("page_id", 999)).setup().get();
        // Column "101" with child "1010" is opened from the host. The host only records the
        // started intent, and the column page is built from that intent on the next line.
        Navigator.openColumn(host, "101", "1010");
        FragmentActivity column = Robolectric.buildActivity(FragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Home.settle(column, 3);
        // The cast throws ClassCastException if the column page's current fragment is not a
        // program list.
        ProgramListFragment list = (ProgramListFragment) column.currentFragment;
        ChildLabel label = null;
        // If several labels carry child id 1011, the last one found is the one clicked.
        for (ChildLabel each : cards(list, ChildLabel.class)) {
            if (each.getChild_id().equals("1011")) label = each;
        }
        assertNotNull(label);
        list.onItemClick(label);
        Home.settle(column, 1);

        // TreeSets make the comparison ignore order and duplicates.
        TreeSet<String> expected = new TreeSet<>();
        for (JsonElement program : server.data.getAsJsonArray("programs")) {
            JsonObject p = program.getAsJsonObject();
            // child_ids is read as one string and matched by substring, so a program counts for
            // child 1011 whenever that text appears anywhere in it.
            if (p.get("column_id").getAsString().equals("101") && p.get("child_ids").getAsString().contains("1011")) {
                expected.add(p.get("program_id").getAsString());
            }
        }
        TreeSet<String> shown = new TreeSet<>();
        for (Program program : cards(list, Program.class)) shown.add(program.getProgram_id());
        // Without this check, an empty expected set and an empty page would pass together.
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown);
    }

    /**
     * Returns the first fragment of the requested type among those attached to the activity's
     * fragment manager. Every tab page must therefore already be attached when MainActivity is
     * built, or this fails naming the type.
     */
    private static <F extends Fragment> F page(MainActivity main, Class<F> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A depth-first search that returns true at the first SurfaceView. Plain views other than
     * SurfaceView end the branch.
     */
    private static boolean hasSurface(android.view.View view) {
        if (view instanceof SurfaceView) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasSurface(((android.view.ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** The data of the cards a page shows, of one type. */
    static <T> List<T> cards(BaseFragment page, Class<T> type) {
        // Rows are flattened. A CardRow contributes the data of each of its cards that has the
        // requested type, and any other row object is kept itself if it has that type.
        List<T> out = new ArrayList<>();
        try {
            // getRowsAdapter is declared on RowsFragment and not public, hence getDeclaredMethod
            // and setAccessible. If the page is not a RowsFragment, invoke throws
            // IllegalArgumentException, which the catch below does not cover.
            Method m = RowsFragment.class.getDeclaredMethod("getRowsAdapter");
            m.setAccessible(true);
            ArrayObjectAdapter rows = (ArrayObjectAdapter) m.invoke(page);
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get(i);
                if (row instanceof CardRow) {
                    for (CardItem card : ((CardRow) row).getItems()) {
                        if (type.isInstance(card.getData())) out.add(type.cast(card.getData()));
                    }
                } else if (type.isInstance(row)) {
                    out.add(type.cast(row));
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing or failing reflective call is rethrown as AssertionError, so JUnit reports
            // it as a test failure.
            throw new AssertionError(e);
        }
        return out;
    }
}
