package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.common.CommonUtil;
import app.common.Navigator;
import app.storage.AccountStore;
import app.storage.CacheStore;
import backend.BackendServer;

import com.google.gson.Gson;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.EnterNotice;
import com.selrito.androidtv.mvp.data.ExitIntercept;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.CustomDialog;
import com.selrito.androidtv.ui.fragment.CustomFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.selrito.androidtv.ui.widget.MainTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        cache.setNotice(gson.fromJson(server.data.getAsJsonArray("notice_list").get(0), EnterNotice.class));
        cache.setExitIntercept(gson.fromJson(server.data.getAsJsonArray("exit_intercept_list").get(0),
                ExitIntercept.class));
    }

    @Test
    public void keysMoveTabsBackReturnsToFirstThenExitPopupThenLeaves() {
        MainActivity main = Home.main(new Intent());
        MainTabLayout tabs = main.findViewById(R.id.mainTabLayout);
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
        assertEquals("left stops at the search tab", 0, tabs.getCurrentType());
        main.selectTab(3, true);
        Home.settle(main, 1);
        assertEquals(2, pager.getCurrentItem());

        com.selrito.androidtv.ui.fragment.FindFragment find = null;
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.selrito.androidtv.ui.fragment.FindFragment) find = (com.selrito.androidtv.ui.fragment.FindFragment) page;
        }
        find.setScrollOffset(400); // the user went down the page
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
        assertFalse(main.isFinishing());
        exit.dismissAllowingStateLoss();
        Home.settle(main, 1);

        CacheStore.getInstance(app).setExitIntercept(null);
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue("without an exit popup back leaves", main.isFinishing());
    }

    @Test
    public void noticeTabShowsTextAndOkOpensTargetOnceADay() {
        MainActivity main = Home.main(new Intent());
        MainTabLayout tabs = main.findViewById(R.id.mainTabLayout);
        ViewGroup notice = (ViewGroup) tabs.getChildAt(5);
        assertEquals(CacheStore.getInstance(app).getNotice().getCoordinate_position(),
                ((TextView) notice.findViewWithTag("MessageText")).getText().toString());

        notice.performClick();
        Home.settle(main, 1);
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(15, target.getIntExtra("page_id", 0));
        assertEquals("the person tab is selected after the notice", 4, tabs.getCurrentType());
        assertTrue(CacheStore.getInstance(app).isNoticeClickedToday());

        MainActivity again = Home.main(new Intent());
        assertFalse(hasRedPoint(((MainTabLayout) again.findViewById(R.id.mainTabLayout)).getChildAt(5)));
    }

    @Test
    public void serverPopupShowsItsButtonsWhichOpenTheirTargetAndClose() {
        MainActivity main = Home.main(new Intent());
        shadowOf(main).clearNextStartedActivities();
        Navigator.openByItemType(main, "50", "1", "");
        Home.settle(main, 2);
        CustomDialog popup = Home.dialog(CustomDialog.class);
        assertNotNull(popup);
        assertTrue(popup.getChildFragmentManager().getFragments().get(0) instanceof CustomFragment);
        List<View> buttons = Home.views(popup.getView(), R.id.custom_presenter_parent);
        assertEquals("the popup shows both buttons of popup 1", 2, buttons.size());
        // each button at its box (left#top#right#bottom of a 1920 screen), filled with its art, its name on it
        int[] origin = new int[2];
        popup.getView().getLocationInWindow(origin);
        for (int i = 0; i < 2; i++) {
            com.google.gson.JsonObject item = server.data.getAsJsonArray("popups").get(0).getAsJsonObject()
                    .getAsJsonArray("detail_arr").get(i).getAsJsonObject();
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

        buttons.get(0).performClick();
        Home.settle(main, 1);
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(15, target.getIntExtra("page_id", 0));
        assertNull("close_click 1 closes the popup", Home.dialog(CustomDialog.class));

        // popup 2, the exit popup: its second button (type 52) leaves the app
        Navigator.openByItemType(main, "50", "2", "");
        Home.settle(main, 2);
        List<View> exitButtons = Home.views(Home.dialog(CustomDialog.class).getView(), R.id.custom_presenter_parent);
        exitButtons.get(1).performClick();
        assertTrue(main.isFinishing());
    }

    private static int scaled(String px) {
        return CommonUtil.scaleToScreen(Integer.parseInt(px));
    }

    private static void press(MainActivity main, int keyCode) {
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
        return tab.findViewWithTag("RedPoint") != null;
    }
}
