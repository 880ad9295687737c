/*
 * Tests the launch path from WelcomeActivity to MainActivity against BackendServer data. The first
 * test launches with a link and checks what CacheStore and AccountStore hold afterwards. It builds
 * MainActivity from the intent the splash started and expects it to forward the link to
 * FragmentActivity. It then closes the enter popup and watches the recommend page's PlayerManager
 * advance, read by reflection in preview(). The second test swaps in popup and notice lists and a
 * wrong saved login, and the third raises the server's version so AppUpdateDialog appears; both
 * restore the server data in finally blocks.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.storage.AccountStore;
import app.storage.CacheStore;
import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.WelcomeActivity;
import com.selrito.androidtv.ui.dialog.AppUpdateDialog;
import com.selrito.androidtv.ui.dialog.CustomDialog;
import com.selrito.androidtv.ui.fragment.RecommendFragment;

import android.view.KeyEvent;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import player.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the start (splash, enter data, cached popups and notice, update check, login check), then the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartTest {
    /**
     * The store singletons take this application as their context. shadowOf(app) reports
     * activities started through the application rather than through one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The splash must cache the enter popup, the exit popup and the notice, keep the signed-in
     * token and open the home screen. The home screen then forwards the launch link, and after the
     * popup closes the preview plays.
     */
    @Test
    public void startKeepsLoginCachesPopupsAndNoticeThenOpensHomeAndItsLink() {
        BackendServer server = Home.server();
        BackendServer.User user = Home.signIn(server);
        WelcomeActivity welcome = Home.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("selrito://open?item_type=48&item_content=301")));

        Intent opened = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the splash opens the home screen", opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        CacheStore cache = CacheStore.getInstance(app);
        // "1" and "2" are the enter and exit popup contents the default server data provides.
        assertEquals("1", cache.getEnterIntercept().getItem_content());
        assertEquals("2", cache.getExitIntercept().getItem_content());
        assertTrue(cache.getNotice().getCoordinate_position().startsWith("新课上线"));
        // The token is the one signIn gave the user, so the start's login check keeps a valid
        // login.
        assertEquals(user.token, AccountStore.getInstance(app).getToken());

        // the link of the launch opens its page once the home screen is up
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // If MainActivity did not forward the link, this is null and the next line throws
        // NullPointerException.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(48, link.getIntExtra("page_id", 0));
        assertEquals("301", link.getStringExtra("teacher_id"));

        // on the home screen the user closes the enter popup: the preview plays, on the media player the
        // splash switched to (ExoPlayer showed no first frame), for as long as the user stays
        android.app.Dialog popup = Home.dialog(CustomDialog.class).getDialog();
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Home.settle(main, 30);
        PlayerManager preview = preview(main);
        Set<Long> positions = new HashSet<>();
        // Because positions is a Set, add returns false for a repeated position and the condition
        // fails on that call. The wait ends only when a new position brings the count to four, for
        // example 0, 0, 40, 80, 120 ends at 120.
        Home.waitFor(() -> positions.add(preview.getPosition()) && positions.size() > 3);
        // module.player names the media module the PlayerManager is using at this point.
        assertTrue("the session plays on the media player", preview.module.player instanceof app.player.MediaPlayerModule);
        assertEquals(1, preview.getState());
        assertTrue("the preview's position moves: " + positions, positions.size() > 3);
    }

    /**
     * Reads the private playerController field of the first attached RecommendFragment. A missing
     * field fails as AssertionError, and so does a home screen without that page.
     */
    private static PlayerManager preview(MainActivity main) {
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof RecommendFragment) {
                try {
                    java.lang.reflect.Field f = RecommendFragment.class.getDeclaredField("playerController");
                    f.setAccessible(true);
                    return (PlayerManager) f.get(page);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no first tab page");
    }

    /**
     * A start with a rejected saved login must log the user out. Of the popups, only the type-50
     * enter item may be cached, and an empty notice list leaves no notice.
     */
    @Test
    public void staleLoginLogsOutAndOnlyType50PopupsAreKept() {
        BackendServer server = Home.server();
        // A deep copy of the server data is taken so the finally block can put the default lists
        // back for later tests.
        JsonObject saved = server.data.deepCopy();
        try {
            // Gson's parseString reads leniently, which accepts the unquoted keys and
            // single-quoted strings here. Of the type-15 and type-50 items, only content "7" is
            // expected to be cached below.
            server.data.add("enter_intercept_list", JsonParser.parseString(
                    "[{item_type:'15',item_content:'9'},{item_type:'50',item_content:'7'}]"));
            // The exit list holds only a type-15 item, so nothing is cached and getExitIntercept
            // returns null.
            server.data.add("exit_intercept_list", JsonParser.parseString("[{item_type:'15',item_content:'9'}]"));
            server.data.add("notice_list", new JsonArray());
            AccountStore store = AccountStore.getInstance(app);
            // A saved account with a wrong password and a made-up token; after the start,
            // isLoggedIn must be false.
            store.setAccount("13700000000");
            store.setPassword("wrong");
            store.setToken("stale-token");

            WelcomeActivity welcome = Home.launch(new Intent(Intent.ACTION_MAIN));

            // Even with a failed login, the splash still starts the next activity.
            assertNotNull(shadowOf(welcome).getNextStartedActivity());
            CacheStore cache = CacheStore.getInstance(app);
            assertEquals("7", cache.getEnterIntercept().getItem_content());
            assertNull(cache.getExitIntercept());
            assertNull(cache.getNotice());
            assertFalse(store.isLoggedIn());
        } finally {
            // Every original key is put back, replacing the three lists changed above.
            for (String key : saved.keySet()) server.data.add(key, saved.get(key));
        }
    }

    /**
     * A higher server version shows AppUpdateDialog and holds the home screen until the user
     * chooses. OK hands a downloaded package to the installer and then opens home; cancel opens
     * home directly.
     */
    @Test
    public void newerServerVersionAsksToUpdateOkInstallsCancelGoesOn() {
        BackendServer server = Home.server();
        JsonObject version = server.data.getAsJsonObject("app_version");
        // The original element is kept so the finally block can put it back unchanged.
        JsonElement number = version.get("version_number");
        // The storage permissions are granted beforehand, so the update flow does not depend on a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            version.addProperty("version_number", "50008");
            // OK: the package is downloaded and handed to the installer, then the home screen opens
            WelcomeActivity welcome = Home.launch(new Intent(Intent.ACTION_MAIN));
            AppUpdateDialog dialog = Home.dialog(AppUpdateDialog.class);
            assertNotNull("the update dialog shows", dialog);
            Home.settle(welcome, 20); // the user takes a while to choose
            // peekNextStartedActivity leaves the queue untouched, unlike getNextStartedActivity.
            assertNull("the home screen waits for the dialog", shadowOf(welcome).peekNextStartedActivity());
            assertTrue(dialog.isVisible());
            // The dialog's version text must end with the server's version number.
            assertTrue(((TextView) dialog.getView().findViewById(R.id.version_text)).getText().toString()
                    .endsWith("50008"));
            dialog.getView().findViewById(R.id.download_button).performClick();
            Intent main = null;
            Intent install = null;
            // Settles up to ten times until the home intent appears, draining every intent the
            // application started on each pass. An intent without a component is taken as the
            // installer's and one with a component as the home screen's. If home never starts,
            // main stays null and the later getComponent call throws.
            for (int i = 0; i < 10 && main == null; i++) {
                Home.settle(welcome, 1);
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() == null) install = next;
                    else main = next;
                }
            }
            assertNotNull("the package goes to the installer", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

            // cancel: the home screen opens without an update
            welcome = Home.launch(new Intent(Intent.ACTION_MAIN));
            // After the same 20-step wait as for OK, the cancel path must also still be waiting
            // for the dialog.
            Home.settle(welcome, 20);
            assertNull("the home screen waits for the dialog", shadowOf(welcome).peekNextStartedActivity());
            // Home.dialog is asked again because this launch shows its own dialog.
            Home.dialog(AppUpdateDialog.class).getView().findViewById(R.id.cancel_button).performClick();
            Home.settle(welcome, 1);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The original version element is restored in place, so later tests see the default
            // version again.
            version.add("version_number", number);
        }
    }
}
