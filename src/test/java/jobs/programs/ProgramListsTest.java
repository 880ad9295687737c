/*
 * Checks the list pages reached from the main screen and from Navigator against the cards
 * BackendServer serves. These are the ME tab's "more" cards, the history and favourites pages with
 * their open and delete actions, and the theme, hot, column and focus-program pages. Views are
 * found by walking the window's view tree, and cards by Pages.cardsOf. A page opened from a click
 * is reached by taking the next started intent from the Robolectric shadow and starting it in a
 * new FragmentActivity. The buy prompt is found with ProgramDetailTest.dialog.
 */
package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.common.Navigator;
import backend.BackendServer;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.ProgramBaseInfo;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import item.VideoCardItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric actually draw views, which the pixel check on the column
 * page relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ProgramListsTest {

    /**
     * A depth-first walk that adds a view before its children, so matches come out parent first
     * and then in child order. A matching view nested inside another matching view yields both.
     */
    private static void views(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * Collects every view carrying id anywhere in the activity's window. Starting at the decor
     * view means views outside the fragment's own layout are found too.
     */
    private static List<View> views(FragmentActivity activity, int id) {
        List<View> out = new ArrayList<>();
        views(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    @Test
    public void historyOpensAndDeletesAndFavouritesListAndRemove() {
        BackendServer server = Pages.server();
        BackendServer.User user = Pages.signIn(server);
        // Before any page loads, the server's user gets one play record (42 000 ms into video
        // 5007), two favourites and one teacher, so each list has data.
        BackendServer.Play play = new BackendServer.Play();
        play.programId = "2003";
        play.columnId = "102";
        play.videoId = "5007";
        play.playTime = 42_000;
        play.time = java.time.LocalDateTime.now();
        user.plays.put("2003", play);
        user.favorites.add("2001");
        user.favorites.add("2004");
        user.teachers.add("301");

        // the ME tab's rows end with "more": OK on it opens the whole list
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.selectTab(4, true);
        Pages.settle(main, 1);
        BaseFragment person = null;
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.selrito.androidtv.ui.fragment.PersonFragment) person = (BaseFragment) page;
        }
        // A LinkedHashMap keyed by page_id keeps the order in which each list page was first
        // reached. putIfAbsent keeps the first intent when a card is seen again after a later
        // scroll.
        Map<Integer, Intent> pages = new LinkedHashMap<>();
        for (int row = 0; row < person.getRowCount(); row++) {
            person.scrollTo(row); // the user goes down the page
            // The search runs after every scroll step, so cards that come into view only further
            // down are found as well.
            Pages.settle(main, 1);
            for (View title : moreTitles(person.getView())) {
                View card = title;
                while (!card.hasOnClickListeners()) card = (View) card.getParent();
                card.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                pages.putIfAbsent(next.getIntExtra("page_id", 0), next);
            }
        }
        assertEquals(List.of(6, 7, -7), new ArrayList<>(pages.keySet()));
        // The three list intents are used by position: 0 is history, 1 is favourites and 2 is
        // teachers.
        List<Intent> more = new ArrayList<>(pages.values());
        // The teachers list must show the teacher added to the user above.
        FragmentActivity teachers = Pages.open(FragmentActivity.class, host -> host.startActivity(more.get(2)));
        assertTrue(Pages.texts(teachers).contains("林老师"));

        FragmentActivity history = Pages.open(FragmentActivity.class, host -> host.startActivity(more.get(0)));
        assertTrue("the back title shows", Pages.texts(history).containsAll(List.of("返回", "播放记录")));
        List<Play> plays = Pages.cardsOf(Pages.page(history), Play.class);
        assertEquals(1, plays.size());
        assertEquals("硬笔书法入门", plays.get(0).getName());
        // opening it resumes: the detail page gets the record (second episode at 42 s)
        views(history, R.id.action_left_view).get(0).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals("2003", opened.getStringExtra("program_id"));
        // Starting the captured intent in a new activity stands in for the navigation, so the
        // detail page loads with that record.
        FragmentActivity detail = Pages.open(FragmentActivity.class, host -> host.startActivity(opened));
        ProgramBaseInfo info = Pages.cardsOf(Pages.page(detail), ProgramBaseInfo.class).get(0);
        assertEquals(42_000L, (long) info.getLast_play_video_time());
        assertEquals(2, (int) info.getLast_play_video_index());
        // deleting it removes it on the server and from the list
        views(history, R.id.action_right_view).get(0).performClick();
        // The delete goes through the server. Awaiting the empty list before reading user.plays
        // keeps the check from running ahead of the request.
        Pages.await(history, () -> Pages.cardsOf(Pages.page(history), Play.class).isEmpty());
        assertTrue(user.plays.isEmpty());
        assertTrue(Pages.cardsOf(Pages.page(history), Play.class).isEmpty());

        FragmentActivity favourites = Pages.open(FragmentActivity.class, host -> host.startActivity(more.get(1)));
        List<Favorite> listed = Pages.cardsOf(Pages.page(favourites), Favorite.class);
        // Favourites list 2004 before 2001, the reverse of the order they were added above.
        assertEquals(List.of("2004", "2001"), List.of(listed.get(0).getId(), listed.get(1).getId()));
        views(favourites, R.id.action_left_view).get(0).performClick();
        assertEquals("2004", shadowOf(favourites).getNextStartedActivity().getStringExtra("program_id"));
        // The first right action deletes 2004, the top card, which leaves only 2001 on the server
        // and on the page.
        views(favourites, R.id.action_right_view).get(0).performClick();
        Pages.await(favourites, () -> Pages.cardsOf(Pages.page(favourites), Favorite.class).size() == 1);
        assertEquals(List.of("2001"), new ArrayList<>(user.favorites));
        assertEquals("2001", Pages.cardsOf(Pages.page(favourites), Favorite.class).get(0).getId());
        // the last one deleted, the page keeps its title
        views(favourites, R.id.action_right_view).get(0).performClick();
        Pages.await(favourites, () -> Pages.cardsOf(Pages.page(favourites), Favorite.class).isEmpty());
        assertTrue(user.favorites.isEmpty());
        assertTrue("the back title shows", Pages.texts(favourites).containsAll(List.of("返回", "课程收藏")));
    }

    /** The titles of the "more" cards, in screen order. */
    private static List<View> moreTitles(View view) {
        List<View> out = new ArrayList<>();
        // contentEquals compares the text as a CharSequence, so a styled or spanned title still
        // matches where String.equals would not.
        if (view instanceof android.widget.TextView && "更多".contentEquals(((android.widget.TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(moreTitles(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Maps each card of the given type on the page to its id through the getter, keeping card
     * order, so a whole list can be compared in one assertEquals.
     */
    private static <T> List<String> ids(BaseFragment page, Class<T> type, java.util.function.Function<T, String> id) {
        List<String> out = new ArrayList<>();
        for (T card : Pages.cardsOf(page, type)) out.add(id.apply(card));
        return out;
    }

    @Test
    public void themeHotListAndColumnPagesShowTheServerCards() {
        Pages.server();
        FragmentActivity theme = Pages.open(FragmentActivity.class, host -> Navigator.openTheme(host, "601"));
        // The theme page shows one video card and two theme entries, in that order.
        assertEquals(1, Pages.cardsOf(Pages.page(theme), VideoCardItem.class).size());
        assertEquals(List.of("专题导读", "民族舞进阶"), ids(Pages.page(theme), ThemeDetailObject.class, ThemeDetailObject::getName));
        // OK on the intro (30 s allowed, not bought) plays its preview to the allowance, then asks to
        // buy; so does the next visit
        for (int visit = 0; visit < 2; visit++) {
            // The second visit uses a fresh theme activity rather than the first page.
            if (visit > 0) theme = Pages.open(FragmentActivity.class, host -> Navigator.openTheme(host, "601"));
            Pages.views(theme.getWindow().getDecorView(), R.id.focus_layout).get(0).performClick();
            Pages.play(theme, 25_000);
            assertNull("the preview plays", ProgramDetailTest.dialog(theme, "OrderDialog"));
            // The theme page's player is a public field, so it is read directly rather than
            // through ProgramDetailTest.player.
            player.PlayerManager preview = ((com.selrito.androidtv.ui.fragment.VideoThemeFragment) Pages.page(theme)).player;
            // After 25 000 ms of play, checked at 20 000 or more to leave slack, the preview is
            // still inside its 30 s allowance. The next 6 000 ms take it to 31 000, past the
            // allowance.
            assertTrue("at " + preview.getPosition(), preview.getState() == 1 && preview.getPosition() >= 20_000);
            Pages.play(theme, 6_000);
            Pages.settle(theme, 1);
            androidx.fragment.app.DialogFragment prompt = (androidx.fragment.app.DialogFragment) ProgramDetailTest.dialog(theme, "OrderDialog");
            assertNotNull("then the buy prompt shows", prompt);
            // Back is sent as a down and then an up event straight to the prompt's dialog window,
            // which closes it before the next visit.
            prompt.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            prompt.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Pages.settle(theme, 1);
        }

        FragmentActivity hot = Pages.open(FragmentActivity.class, Navigator::openPage19);
        // The hot list keeps the server's order, which is not sorted by program id.
        assertEquals(List.of("2005", "2006", "2001", "2002", "2003", "2004"), ids(Pages.page(hot), Rebo.class, Rebo::getProgram_id));

        FragmentActivity column = Pages.open(FragmentActivity.class, host -> Navigator.openColumn(host, "101", null));
        assertEquals(List.of("1010", "1011", "1012"), ids(Pages.page(column), ChildLabel.class, ChildLabel::getChild_id));
        assertEquals(List.of("2001", "2002"), ids(Pages.page(column), Program.class, Program::getProgram_id));
        // its first recommend card plays in a small window: a video area, not a blank one
        View card = (View) column.findViewById(R.id.focus_video_surface).getParent();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(card.getWidth(), card.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        card.draw(new android.graphics.Canvas(drawn));
        assertEquals(0xFF, android.graphics.Color.alpha(drawn.getPixel(card.getWidth() / 2, card.getHeight() / 2)));
        // its child labels stand one after another in their row, as high as the row
        int right = -1;
        for (int id : new int[] {1010, 1011, 1012}) {
            // The child labels carry their child ids, 1010 to 1012, as view ids.
            View label = column.findViewById(id);
            int[] at = new int[2];
            label.getLocationOnScreen(at);
            assertTrue(id + " at x " + at[0] + ", " + label.getHeight() + " px high", label.getHeight() > 0 && at[0] > right);
            right = at[0] + label.getWidth() - 1;
        }

        // page 1: the column with the program to focus at its top; it opens every time, reached with keys
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // For column 102, the focus page puts program 2004 in its recommend slot while its program
        // list still holds both 2003 and 2004.
        FragmentActivity focus = Pages.open(FragmentActivity.class, host -> Navigator.openFocusProgram(host, "102", "2004"));
        assertEquals(List.of("2004"), ids(Pages.page(focus), Recommend.class, Recommend::getItem_content));
        assertEquals(List.of("2003", "2004"), ids(Pages.page(focus), Program.class, Program::getProgram_id));
        // Opened six times in a row with three settle steps each, the page must show 2002 in its
        // recommend slot every time.
        for (int i = 0; i < 6; i++) {
            focus = Pages.open(FragmentActivity.class, host -> Navigator.openFocusProgram(host, "101", "2002"));
            Pages.settle(focus, 3);
            assertEquals(List.of("2002"), ids(Pages.page(focus), Recommend.class, Recommend::getItem_content));
        }
    }
}
