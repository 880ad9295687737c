/*
 * Checks Navigator's item-type table end to end: each row is opened with its content on a
 * FragmentActivity host, and whatever appeared is named and compared with the expected class. A
 * row's result is the first dialog DialogManager holds, if any. Otherwise it is the simple name of
 * the activity started, or, for a started FragmentActivity, the class of its current fragment
 * after that activity is built. Mismatches, including exceptions thrown while opening, are
 * collected rather than asserted one at a time, so one run lists every wrong type. Each open first
 * clears the dialog list and the recorded started activities, so one row's result cannot carry
 * into the next.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.common.DialogManager;
import app.common.Navigator;
import backend.BackendServer;

import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.FullVideoActivity;
import com.selrito.androidtv.ui.activity.SearchPOIActivity;
import com.selrito.androidtv.ui.activity.WebActivity;
import com.selrito.androidtv.ui.dialog.AppUpdateDialog;
import com.selrito.androidtv.ui.dialog.BindPhoneDialog;
import com.selrito.androidtv.ui.dialog.CustomDialog;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;
import com.selrito.androidtv.ui.dialog.OrderDialog;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.ui.fragment.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: every item type of Navigator's table opens its page, activity or dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class DeepLinkTest {

    /**
     * Each row holds an item type, the content string handed to Navigator, and the class expected
     * to appear. The content carries what a target needs: a number, a web URL, a raw video
     * resource for type 8, or a JSON update description for -5. Rows with empty content pass
     * nothing. Types 11 and 12, and 39 and 46, expect the same dialog class.
     */
    private static final Object[][] TABLE = {
            {"-14", "", SearchPOIActivity.class},
            {"-13", "", PointExchangeFragment.class},
            {"-11", "", AgreementFragment.class},
            {"-10", "", CommonInterestStudentsFragment.class},
            {"-9", "101", ProgramListFragment.class},
            {"-8", "", CollectInterestStudentsFragment.class},
            {"-7", "", TeacherFocusFragment.class},
            {"-6", "", AgreementFragment.class},
            {"-5", "{version_number:'50008',download_url:'http://127.0.0.1:18080/files/update.apk',is_force:false,comment:''}",
                    AppUpdateDialog.class},
            {"-4", "", MultiScreenFragment.class},
            {"-3", "", ThemeChangeFragment.class},
            {"-2", "", GoldBeanFragment.class},
            {"-1", "", CustomerServiceCenterFragment.class},
            {"0", "2001", ShowDetailsFragment.class},
            {"1", "101", ProgramListFragment.class},
            {"3", "http://127.0.0.1:18080/5x/pageServlet?page=about", WebActivity.class},
            {"5", "http://127.0.0.1:18080/5x/pageServlet?page=about", WebActivity.class},
            {"16", "http://127.0.0.1:18080/5x/pageServlet?page=about", WebActivity.class},
            {"18", "http://127.0.0.1:18080/5x/pageServlet?page=about", WebActivity.class},
            {"33", "http://127.0.0.1:18080/5x/pageServlet?page=about", WebActivity.class},
            {"4", "", PlazaFragment.class},
            {"6", "", CoursePlayFragment.class},
            {"7", "", CourseCollectionFragment.class},
            {"8", "android.resource://com.selrito.androidtv/raw/demo", FullVideoActivity.class},
            {"9", "2", OrderDialog.class},
            {"10", "", NearShopFragment.class},
            {"11", "", LoginRegisterDialog.class},
            {"12", "", LoginRegisterDialog.class},
            {"13", "", PersonalInfoFragment.class},
            {"14", "", MyOrderListFragment.class},
            {"15", "", ProductListFragment.class},
            {"17", "", CardListFragment.class},
            {"19", "", ReboListFragment.class},
            {"39", "", BindPhoneDialog.class},
            {"46", "", BindPhoneDialog.class},
            {"48", "301", TeacherDetailFragment.class},
            {"49", "", TeacherListFragment.class},
            {"50", "1", CustomDialog.class},
            {"54", "601", VideoThemeFragment.class},
    };

    @Test
    public void everyItemTypeOpensItsTarget() {
        BackendServer server = Home.server();
        // Every row runs with a signed-in user; the expected classes in TABLE are checked under
        // that state.
        Home.signIn(server);
        // The host is built with page_id 999 only to give Navigator a running FragmentActivity to
        // open from.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("page_id", 999)).setup().get();
        List<String> wrong = new ArrayList<>();
        for (Object[] row : TABLE) {
            String type = (String) row[0];
            Class<?> expected = (Class<?>) row[2];
            String got;
            try {
                got = open(host, type, (String) row[1]);
            } catch (RuntimeException e) {
                // An exception becomes the compared text, so it is listed as that row's wrong
                // result and the loop carries on.
                got = e.toString();
            }
            if (!expected.getSimpleName().equals(got)) wrong.add(type + ": " + got + " instead of " + expected.getSimpleName());
        }
        // Comparing with an empty list makes a failure print every collected mismatch in one
        // message.
        assertEquals(List.of(), wrong);
    }

    /** What the item type opens: the page of FragmentActivity, another activity, or a dialog. */
    private static String open(FragmentActivity host, String type, String content) {
        DialogManager.dialogs.clear();
        shadowOf(host).clearNextStartedActivities();
        Navigator.openByItemType(host, type, content, "");
        Home.settle(host, 1);
        // The loop returns on its first dialog, so only that one is reported. A dialog that is not
        // added gets an "unshown " prefix, which no expected simple name matches.
        for (BaseDialog dialog : new ArrayList<>(DialogManager.dialogs)) {
            String name = dialog.isAdded() ? dialog.getClass().getSimpleName() : "unshown " + dialog.getClass().getSimpleName();
            // Dismissing and settling removes the dialog before the next row opens its own.
            dialog.dismissAllowingStateLoss();
            Home.settle(host, 1);
            return name;
        }
        Intent started = shadowOf(host).getNextStartedActivity();
        // "nothing" marks a type that neither showed a dialog nor started an activity.
        if (started == null) return "nothing";
        if (!FragmentActivity.class.getName().equals(started.getComponent().getClassName())) {
            // The regex strips everything up to the last dot, e.g. a.b.WebActivity becomes
            // WebActivity, matching getSimpleName.
            return started.getComponent().getClassName().replaceAll(".*\\.", "");
        }
        // A started FragmentActivity is built from its intent so the page it chose can be read
        // from currentFragment.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, started).setup().get();
        Home.settle(page, 1);
        // "no page" covers both a page that set no fragment and one whose fragment is not added.
        String name = page.currentFragment == null || !page.currentFragment.isAdded() ? "no page"
                : page.currentFragment.getClass().getSimpleName();
        // Finishing the built page keeps one row's activity from lingering into the next.
        page.finish();
        return name;
    }
}
