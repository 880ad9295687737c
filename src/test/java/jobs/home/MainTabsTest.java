/*
 * Drives the home screen's tab row with key events, and checks the notice tab and the server
 * popups against the data the test backend serves. Before each test a fresh backend is started and
 * the user is logged out. The first notice and first exit intercept from the backend's data are
 * then written into the cache, so every MainActivity opens with a notice tab and an exit popup
 * available. The key helpers dispatch a key and then settle. The focus helpers find the row
 * holding focus by climbing from the focused view to the page's rows grid, then read that row from
 * the page's rows adapter through reflection.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import app.common.CommonUtil;
import app.common.Navigator;
import app.layout.CardRow;
import app.model.ClickableItem;
import app.storage.AccountStore;
import app.storage.CacheStore;
import backend.BackendServer;

import com.google.gson.Gson;
import com.selrito.androidtv.R;
import com.selrito.androidtv.leanback.RowsFragment;
import com.selrito.androidtv.mvp.data.EnterNotice;
import com.selrito.androidtv.mvp.data.ExitIntercept;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.CustomDialog;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.fragment.CustomFragment;
import com.selrito.androidtv.ui.fragment.FindFragment;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.selrito.androidtv.ui.fragment.RecommendFragment;
import com.selrito.androidtv.ui.widget.MainTabLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 2, 6 and 7: the tab row of the home screen, its notice tab, and the server's popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MainTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void cacheNoticeAndExitPopup() {
        server = Home.server();
        AccountStore.getInstance(app).logout();
        Gson gson = new Gson();
        CacheStore cache = CacheStore.getInstance(app);
        // Gson converts the first entries of notice_list and exit_intercept_list into the cache's
        // model types; the notice feeds tab 5, and the exit intercept is what back on the first
        // tab shows.
        cache.setNotice(gson.fromJson(server.data.getAsJsonArray("notice_list").get(0), EnterNotice.class));
        cache.setExitIntercept(gson.fromJson(server.data.getAsJsonArray("exit_intercept_list").get(0),
                ExitIntercept.class));
    }

    @Test
    public void keysMoveTabsBackReturnsToFirstThenExitPopupThenLeaves() {
        MainActivity main = Home.main(new Intent());
        MainTabLayout tabs = main.findViewById(R.id.mainTabLayout);
        // Tab types run 0 to 5 and type 1 is selected at start. For the types checked here the
        // pager index is the type minus one: type 1 at item 0, 2 at 1, 3 at 2.
        assertEquals(List.of(0, 1, 2, 3, 4, 5), types(tabs));
        assertEquals(1, tabs.getCurrentType());
        assertTrue("logged out: the person tab shows its red point", hasRedPoint(tabs.getChildAt(4)));
        assertTrue("the notice was not clicked today", hasRedPoint(tabs.getChildAt(5)));

        tabs.requestFocus(); // the user moves up to the tab row
        assertTrue("the tab row takes focus, not " + main.getCurrentFocus(), tabs.isFocused());
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("focus on " + main.getCurrentFocus(), 2, tabs.getCurrentType());
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        // From type 2, two presses left reach type 0 and the third must leave it there.
        assertEquals("left stops at the search tab", 0, tabs.getCurrentType());
        // selectTab jumps straight to type 3, whose page sits at pager item 2.
        main.selectTab(3, true);
        Home.settle(main, 1);
        assertEquals(2, pager.getCurrentItem());

        com.selrito.androidtv.ui.fragment.FindFragment find = null;
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            // The Find page is picked out of the fragment manager so its scroll offset can be set
            // and read directly.
            if (page instanceof com.selrito.androidtv.ui.fragment.FindFragment) find = (com.selrito.androidtv.ui.fragment.FindFragment) page;
        }
        find.setScrollOffset(400); // the user went down the page
        // Back works in stages: first the scrolled page returns to its top, then a second back
        // selects the first tab, then a third shows the exit popup.
        press(main, KeyEvent.KEYCODE_BACK);
        assertEquals("back first brings the page to its top", 0, find.getScrollOffset());
        assertEquals(3, tabs.getCurrentType());
        press(main, KeyEvent.KEYCODE_BACK);
        assertEquals("then back returns to the first tab", 1, tabs.getCurrentType());
        assertEquals(0, pager.getCurrentItem());
        press(main, KeyEvent.KEYCODE_BACK);
        Home.settle(main, 2);
        CustomDialog exit = Home.dialog(CustomDialog.class);
        assertNotNull("back on the first tab shows the exit popup", exit);
        // While the exit popup is shown the activity keeps running.
        assertFalse(main.isFinishing());
        exit.dismissAllowingStateLoss();
        Home.settle(main, 1);

        // With no exit intercept cached, back on the first tab finishes the activity at once.
        CacheStore.getInstance(app).setExitIntercept(null);
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue("without an exit popup back leaves", main.isFinishing());
    }

    @Test
    public void noticeTabShowsTextAndOkOpensTargetOnceADay() {
        MainActivity main = Home.main(new Intent());
        MainTabLayout tabs = main.findViewById(R.id.mainTabLayout);
        ViewGroup notice = (ViewGroup) tabs.getChildAt(5);
        // The notice tab's text, found by its MessageText tag, must equal the cached notice's
        // coordinate_position field.
        assertEquals(CacheStore.getInstance(app).getNotice().getCoordinate_position(),
                ((TextView) notice.findViewWithTag("MessageText")).getText().toString());

        notice.performClick();
        Home.settle(main, 1);
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), target.getComponent().getClassName());
        // Clicking the notice starts a FragmentActivity with page_id 15.
        assertEquals(15, target.getIntExtra("page_id", 0));
        assertEquals("the person tab is selected after the notice", 4, tabs.getCurrentType());
        // The click records in the cache that the notice was clicked today.
        assertTrue(CacheStore.getInstance(app).isNoticeClickedToday());

        // A new MainActivity reads that cached flag, so its notice tab comes up without the red
        // point.
        MainActivity again = Home.main(new Intent());
        assertFalse(hasRedPoint(((MainTabLayout) again.findViewById(R.id.mainTabLayout)).getChildAt(5)));
    }

    @Test
    public void serverPopupShowsItsButtonsWhichOpenTheirTargetAndClose() {
        MainActivity main = Home.main(new Intent());
        shadowOf(main).clearNextStartedActivities();
        // Type 50 with content "1" opens server popup 1, whose expected layout the loop reads from
        // the first entry of the backend's popups.
        Navigator.openByItemType(main, "50", "1", "");
        Home.settle(main, 2);
        CustomDialog popup = Home.dialog(CustomDialog.class);
        assertNotNull(popup);
        // The popup hosts a CustomFragment as its first child, which lays out the buttons found
        // below.
        assertTrue(popup.getChildFragmentManager().getFragments().get(0) instanceof CustomFragment);
        List<View> buttons = Home.views(popup.getView(), R.id.custom_presenter_parent);
        assertEquals("the popup shows both buttons of popup 1", 2, buttons.size());
        // each button at its box (left#top#right#bottom of a 1920 screen), filled with its art, its name on it
        int[] origin = new int[2];
        // Button positions are measured from the popup view's own window location, so where the
        // dialog sits on screen does not matter.
        popup.getView().getLocationInWindow(origin);
        for (int i = 0; i < 2; i++) {
            com.google.gson.JsonObject item = server.data.getAsJsonArray("popups").get(0).getAsJsonObject()
                    .getAsJsonArray("detail_arr").get(i).getAsJsonObject();
            // For example, a box 100#200#500#400 puts the button at scaled(100), scaled(200) from
            // the popup's origin, with art scaled(500)-scaled(100) wide and
            // scaled(400)-scaled(200) high.
            String[] box = item.get("coordinate_position").getAsString().split("#");
            View button = buttons.get(i);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertEquals(scaled(box[0]), at[0] - origin[0]);
            assertEquals(scaled(box[1]), at[1] - origin[1]);
            View art = button.findViewById(R.id.custom_presenter_img);
            assertEquals(scaled(box[2]) - scaled(box[0]), art.getWidth());
            assertEquals(scaled(box[3]) - scaled(box[1]), art.getHeight());
            assertNotNull(((android.widget.ImageView) art).getDrawable());
            assertTrue(Home.texts(button).contains(item.get("name").getAsString()));
        }

        // Popup 1's first button opens page 15, and its close_click setting closes the popup.
        buttons.get(0).performClick();
        Home.settle(main, 1);
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(15, target.getIntExtra("page_id", 0));
        assertNull("close_click 1 closes the popup", Home.dialog(CustomDialog.class));

        // popup 2, the exit popup: its second button (type 52) leaves the app
        Navigator.openByItemType(main, "50", "2", "");
        Home.settle(main, 2);
        List<View> exitButtons = Home.views(Home.dialog(CustomDialog.class).getView(), R.id.custom_presenter_parent);
        // Its second button carries type 52, which finishes the activity instead of opening a
        // page.
        exitButtons.get(1).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anUnknownServerPopupOpensNoButtonsAndDoesNotCrash() {
        MainActivity main = Home.main(new Intent());
        // Content 99 names a popup the backend does not have; either no dialog or one without
        // buttons is accepted.
        Navigator.openByItemType(main, "50", "99", "");
        Home.settle(main, 2);
        CustomDialog popup = Home.dialog(CustomDialog.class);
        assertTrue(popup == null || Home.views(popup.getView(), R.id.custom_presenter_parent).isEmpty());
        // An empty crashReports list shows the unknown popup sent no crash report to the backend.
        assertEquals("crash reports", List.of(), server.crashReports);
    }

    private static int scaled(String px) {
        // Converts a coordinate from the backend's layout into screen pixels with the app's own
        // scaler, so expectations follow the test screen's size.
        return CommonUtil.scaleToScreen(Integer.parseInt(px));
    }

    /**
     * Native graphics mode gives real bitmap pixels, which showsTitle reads to detect titles drawn
     * on the cards.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keysWalkTheShownPagesRowsAndTheTabRowAndFindShowsItsCategories() {
        // Leaving touch mode lets the D-pad keys below move focus as they would on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV's screen is not in touch mode
        MainActivity main = Home.main(new Intent());
        MainTabLayout tabs = main.findViewById(R.id.mainTabLayout);
        // Down from the focused tab row must land in a row of tab 1's page.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertNotNull("down from the tab row enters tab 1's page", focusedRow(main, RecommendFragment.class));
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue("up from tab 1's first row reaches the tab row", tabs.isFocused());

        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, tabs.getCurrentType());
        // walkDown returns the distinct rows reached; those whose first item's data is a
        // ClickableItem are counted as Find's category rows.
        List<Object> rows = walkDown(main, FindFragment.class);
        List<CardRow> categories = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof CardRow && ((CardRow) row).getItems().get(0).getData() instanceof ClickableItem) {
                categories.add((CardRow) row);
            }
        }
        assertEquals("down reaches both category rows", 2, categories.size());
        walkUpToTheTabRow(main, tabs, FindFragment.class);

        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(4, tabs.getCurrentType());
        boolean menu = false;
        // On the person tab, a row whose first item is a ClickableItem of type 15 is the menu row;
        // menu records whether any row reached is one.
        for (Object row : walkDown(main, PersonFragment.class)) {
            menu |= row instanceof CardRow && ((CardRow) row).getItems().get(0).getData() instanceof ClickableItem
                    && ((ClickableItem) ((CardRow) row).getItems().get(0).getData()).getType() == 15;
        }
        assertTrue("down reaches the 更多功能 menu row", menu);
        walkUpToTheTabRow(main, tabs, PersonFragment.class);
    }

    /**
     * Presses DOWN from the tab row to the page's footer; every focus is in the shown page, and the cards of a row
     * of titled items (Find's categories) show their titles. The rows reached.
     */
    private static List<Object> walkDown(MainActivity main, Class<? extends BaseFragment> shown) {
        List<Object> rows = new ArrayList<>();
        // At most 12 presses: the loop stops once the focused view's texts include the footer's
        // label, so an unreachable footer ends it after 12 steps rather than never.
        for (int i = 0; i < 12 && !Home.texts(main.getWindow().getDecorView().findFocus()).contains("回到顶部"); i++) {
            key(main, KeyEvent.KEYCODE_DPAD_DOWN);
            Object row = focusedRow(main, shown);
            // Each press must keep focus inside a row of the shown page; a null row means focus
            // escaped it.
            assertNotNull("focus stays in the shown page, not " + main.getWindow().getDecorView().findFocus(), row);
            // Keeps rows in the order first reached, without duplicates.
            if (!rows.contains(row)) rows.add(row);
            // Only rows of titled ClickableItems are checked: there must be one imageView card per
            // item, and each card's bitmap must show a title.
            if (row instanceof CardRow && ((CardRow) row).getItems().get(0).getData() instanceof ClickableItem
                    && ((ClickableItem) ((CardRow) row).getItems().get(0).getData()).getText() != null) {
                List<View> cards = Home.views(rowView(main, shown), R.id.imageView);
                assertEquals(((CardRow) row).getItems().size(), cards.size());
                for (View card : cards) assertTrue("a category card shows its title on its placeholder", showsTitle((ImageView) card));
            }
        }
        return rows;
    }

    private static void walkUpToTheTabRow(MainActivity main, MainTabLayout tabs, Class<? extends BaseFragment> shown) {
        // Up is pressed until the tab row takes focus, again at most 12 times.
        for (int i = 0; i < 12 && !tabs.isFocused(); i++) {
            key(main, KeyEvent.KEYCODE_DPAD_UP);
            // Every step must either reach the tab row or stay in a row of the shown page.
            assertTrue("up walks the shown page to the tab row", tabs.isFocused() || focusedRow(main, shown) != null);
        }
        assertTrue(tabs.isFocused());
    }

    private static void key(MainActivity main, int keyCode) {
        Home.key(main, keyCode);
        // Settling after each key lets focus moves and any loading run before the next check.
        Home.settle(main, 1);
    }

    /** The view of the page's row that holds the focus, or null when the focus is elsewhere. */
    private static View rowView(MainActivity main, Class<? extends BaseFragment> type) {
        View grid = page(main, type).getView().findViewById(R.id.rows_grid);
        View row = main.getWindow().getDecorView().findFocus();
        // Climbs from the focused view until its parent is the grid, so row ends as the grid's
        // child holding focus; no focus, or reaching a parent that is not a View, yields null.
        while (row != null && row.getParent() != grid) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    /** The row of the page's list that holds the focus, or null when the focus is elsewhere. */
    private static Object focusedRow(MainActivity main, Class<? extends BaseFragment> type) {
        View row = rowView(main, type);
        if (row == null) return null;
        try {
            // getRowsAdapter, declared on RowsFragment, is called reflectively with access checks
            // turned off; the row view's adapter position in the grid indexes into it.
            Method rows = RowsFragment.class.getDeclaredMethod("getRowsAdapter");
            rows.setAccessible(true);
            return ((ArrayObjectAdapter) rows.invoke(page(main, type))).get(((RecyclerView) row.getParent()).getChildAdapterPosition(row));
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first fragment of that type in the activity's fragment manager, visible or not.
     */
    private static <F extends BaseFragment> F page(MainActivity main, Class<F> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // No fragment of the type means the page never loaded, so the test fails here.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Whether the picture shows a title on its shape: across its middle, light letters on the shape's colour. */
    private static boolean showsTitle(ImageView image) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Both extremes start at the opposite ends so the first pixel sets them; channel sums
        // range from 0 to 765.
        int lightest = 0;
        int darkest = 255 * 3;
        // Scans the middle half of the picture's centre line, where a title would cross.
        for (int x = picture.getWidth() / 4; x < picture.getWidth() * 3 / 4; x++) {
            int pixel = picture.getPixel(x, picture.getHeight() / 2);
            int sum = Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
            lightest = Math.max(lightest, sum);
            darkest = Math.min(darkest, sum);
        }
        // Light letters on a coloured shape give a wide spread, e.g. letters summing to 700 on a
        // shape at 300 give 400; a plain fill gives about 0.
        return lightest - darkest > 150;
    }

    private static void press(MainActivity main, int keyCode) {
        // A press is a down and an up event dispatched straight to the activity, as a remote sends
        // them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Home.settle(main, 1);
    }

    private static List<Integer> types(MainTabLayout tabs) {
        List<Integer> out = new ArrayList<>();
        for (MainTabLayout.TabItem tab : tabs.getTabList()) out.add(tab.getType());
        return out;
    }

    private static boolean hasRedPoint(View tab) {
        // A tab shows its red point as a child view tagged RedPoint, so its presence is the check.
        return tab.findViewWithTag("RedPoint") != null;
    }
}
