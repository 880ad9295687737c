/*
 * Drives the search page opened from the home screen's first tab. The single test clicks tab child
 * 0 and builds SearchProgramActivity from the intent that click started. It checks that all 36
 * keys are fully on screen, then types through key(), which clicks the key whose first TextView
 * shows the letter. After each key it compares the result count with matches(), which counts
 * server programs whose "py" text contains the query. It then opens the first result, types a
 * query that matches nothing and clears it. Every check after a key press follows Home.settle on
 * the search activity.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.SearchProgramActivity;
import com.selrito.androidtv.ui.widget.MainTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: the search page opened from the search tab: keys, results from the server, a result, an empty query. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SearchTest {

    /**
     * Typing S then E must narrow the results to the programs matching "se". The first result must
     * open a program page, and "99" must show the not-found group until the query is cleared.
     */
    @Test
    public void keysSearchTheServerAResultOpensItsProgramAndEmptyQueriesShowTheHint() {
        BackendServer server = Home.server();
        MainActivity main = Home.main(new Intent());
        // Clearing first ensures the intent read below comes from the tab click and not from
        // starting the home screen.
        shadowOf(main).clearNextStartedActivities();
        ((MainTabLayout) main.findViewById(R.id.mainTabLayout)).getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // If the click started nothing, opened is null and this line throws NullPointerException.
        assertEquals(SearchProgramActivity.class.getName(), opened.getComponent().getClassName());
        SearchProgramActivity search = Robolectric.buildActivity(SearchProgramActivity.class, opened).setup().get();
        RecyclerView keys = search.findViewById(R.id.search_key_rv);
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        TextView input = search.findViewById(R.id.search_input_tv);
        assertTrue("an empty query shows the hint", search.findViewById(R.id.search_hint_img).isShown());
        // getChildCount counts only attached item views, so all 36 keys must be laid out at once.
        assertEquals(36, keys.getChildCount());
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false for a key with nothing visible. Matching the
            // visible height to the full height rejects a key cut off at top or bottom, and the
            // bottom check keeps it inside the window.
            assertTrue("the whole keyboard is on screen", key.getGlobalVisibleRect(shown)
                    && shown.height() == key.getHeight() && shown.bottom <= search.getWindow().getDecorView().getHeight());
        }

        // Each key narrows the results as it is typed: they are the page's suggestions.
        key(search, keys, "S");
        // The key "S" is counted as lowercase "s" because matches compares case-sensitively with
        // the py field.
        assertEquals(matches(server, "s"), results.getAdapter().getItemCount());
        key(search, keys, "E");
        assertEquals("SE", input.getText().toString());
        int expected = matches(server, "se");
        // The count for "se" must be above zero and below the count for "s", so the second key
        // narrows the list without emptying it.
        assertTrue(expected > 0 && expected < matches(server, "s"));
        assertEquals(expected, results.getAdapter().getItemCount());
        assertFalse(search.findViewById(R.id.search_hint_img).isShown());

        // getChildAt(0) is the first attached result view, which is the one clicked.
        results.getChildAt(0).performClick();
        Intent program = shadowOf(search).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), program.getComponent().getClassName());
        assertEquals(0, program.getIntExtra("page_id", -1));
        assertTrue(program.getStringExtra("program_id").startsWith("200"));

        // Two presses of "9" build the query "99", which the next line expects to match no
        // program.
        key(search, keys, "9");
        key(search, keys, "9");
        assertEquals("no program matches", View.VISIBLE, search.findViewById(R.id.search_empty_group).getVisibility());
        search.findViewById(R.id.search_clear_group).performClick();
        Home.settle(search, 1);
        assertEquals("", input.getText().toString());
        assertTrue(search.findViewById(R.id.search_hint_img).isShown());
        assertFalse("the not-found text is gone with the query", search.findViewById(R.id.search_empty_group).isShown());
        // Clearing the query also empties the results adapter, not just the input and the hint.
        assertEquals(0, results.getAdapter().getItemCount());
    }

    /**
     * Counts programs whose py string contains the initials anywhere, for example "se" inside
     * "xsef". A program without py makes get return null and this throws NullPointerException.
     */
    private static int matches(BackendServer server, String initials) {
        int count = 0;
        for (JsonElement program : server.data.getAsJsonArray("programs")) {
            if (program.getAsJsonObject().get("py").getAsString().contains(initials)) count++;
        }
        return count;
    }

    /**
     * Scans only the attached keys and clicks the first whose first TextView equals the letter.
     * contentEquals compares characters, so a styled CharSequence still matches. An absent key
     * fails with the letter named.
     */
    private static void key(SearchProgramActivity search, RecyclerView keys, String letter) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            TextView text = firstText(key);
            if (text != null && letter.contentEquals(text.getText())) {
                key.performClick();
                Home.settle(search, 1);
                return;
            }
        }
        throw new AssertionError("no key " + letter);
    }

    /**
     * Returns the view itself if it is a TextView; otherwise it searches the children depth-first
     * and returns null if none is found.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
