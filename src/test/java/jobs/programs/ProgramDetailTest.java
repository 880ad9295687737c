/*
 * Drives the program detail page end to end under Robolectric at a TV landscape size. Each test
 * opens a detail page through Navigator and acts on its views by id. Playback and the main looper
 * are advanced through the Pages helpers. Results are checked both on the page and on the
 * in-memory BackendServer user and order records. The static helpers player and dialog let tests
 * reach the page's private player and any dialog fragment, and ProgramListsTest reuses dialog.
 * Each test starts from Pages.server(), and the class keeps no state of its own between tests.
 */
package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.common.Navigator;
import backend.BackendServer;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ProgramBaseInfo;
import com.selrito.androidtv.mvp.data.TeacherInfo;
import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.FullVideoActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import player.PlayRecord;
import player.PlayerManager;
import player.PlayerSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ProgramDetailTest {

    /**
     * Reads the private playerManager field by reflection. getDeclaredField looks only at the
     * runtime class itself, so the field must be declared there and not in a superclass. A missing
     * field or refused access is rethrown as AssertionError, so the test fails with the cause
     * attached.
     */
    static PlayerManager player(BaseFragment page) {
        try {
            java.lang.reflect.Field f = page.getClass().getDeclaredField("playerManager");
            f.setAccessible(true);
            return (PlayerManager) f.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first fragment in the activity's support fragment manager whose simple class
     * name equals name, or null when none matches. Child fragment managers of those fragments are
     * not searched.
     */
    static Fragment dialog(FragmentActivity activity, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) return f;
        }
        return null;
    }

    @Test
    public void detailPlaysInTheSmallWindowThenFullScreenAndKeepsFavouriteAndLikes() {
        BackendServer server = Pages.server();
        // The returned server-side user holds the favorites, plays and points that the assertions
        // below read directly.
        BackendServer.User user = Pages.signIn(server);
        FragmentActivity activity = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "102", "2003", null));
        BaseFragment page = Pages.page(activity);
        ProgramBaseInfo info = Pages.cardsOf(page, ProgramBaseInfo.class).get(0);
        assertEquals("硬笔书法入门", info.getName());
        List<Video> episodes = Pages.cardsOf(page, Video.class);
        assertEquals(3, episodes.size());
        assertEquals("王老师", Pages.cardsOf(page, TeacherInfo.class).get(0).getName());

        // favourite on, then off
        View favourite = activity.findViewById(R.id.collection);
        favourite.performClick();
        Pages.settle(activity, 2);
        // The click must both reach the server and flip the page's own info card to 1.
        assertTrue(user.favorites.contains("2003"));
        assertEquals(1, info.is_favorite());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        favourite.performClick();
        Pages.settle(activity, 2);
        assertTrue(user.favorites.isEmpty());

        // like twice, the count is sent when focus leaves
        View like = activity.findViewById(R.id.applaud);
        like.requestFocus();
        like.performClick();
        like.performClick();
        favourite.requestFocus();
        Pages.settle(activity, 2);
        assertEquals(2, (int) server.goodCounts.get("2003"));

        // OK on the video card plays the first episode in the small window; watching saves the record
        View card = activity.findViewById(R.id.constraint_layout);
        card.performClick();
        Pages.play(activity, 5000);
        PlayerManager player = player(page);
        assertEquals(1, player.getState());
        // The position only has to reach 4000 after a 5000 ms play step, leaving up to a second of
        // slack; the message shows the real position on failure.
        assertTrue("at " + player.getPosition(), player.getPosition() >= 4000);
        Pages.settle(activity, 1);
        // The play record saved under program 2003 must name video 5006, the episode the card
        // started.
        assertEquals("5006", user.plays.get("2003").videoId);
        // five minutes of play while signed in earn the watch points once
        int points = user.points;
        Pages.play(activity, 300_000);
        Pages.await(activity, () -> user.points > points);
        // After 300 000 ms more (305 000 in all) the points rise by exactly the server's
        // watch_point value; the further 60 000 ms below must not add it a second time.
        assertEquals(points + server.data.get("watch_point").getAsInt(), user.points);
        Pages.play(activity, 60_000);
        Pages.settle(activity, 1);
        assertEquals(points + server.data.get("watch_point").getAsInt(), user.points);
        // playTime only has to pass 200 000 of the 365 000 ms played, leaving slack.
        assertTrue(user.plays.get("2003").playTime >= 200_000);
        // OK again opens full screen at that episode and position
        card.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(0, full.getIntExtra("episode", -1));
        // 5000 + 300 000 + 60 000 = 365 000 ms of play, so the full-screen intent must carry
        // episode 0 and a seekTime no earlier than that.
        assertTrue(full.getLongExtra("seekTime", -1) >= 365_000);
    }

    @Test
    public void likingRepeatedlyThenLeavingAtOnceDoesNotCrash() {
        Pages.signIn(Pages.server());
        FragmentActivity activity = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "102", "2003", null));
        View like = activity.findViewById(R.id.applaud);
        like.requestFocus();
        for (int i = 0; i < 4; i++) {
            like.performClick();
        }
        activity.getSupportFragmentManager().beginTransaction().remove(Pages.page(activity)).commitNow();
        Pages.settle(activity, 1);
    }

    @Test
    public void theCoverStaysHiddenWhileTheSmallWindowPlays() {
        Pages.signIn(Pages.server());
        FragmentActivity activity = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "102", "2003", null));
        activity.findViewById(R.id.constraint_layout).performClick();
        Pages.play(activity, 5000);
        assertEquals(1, player(Pages.page(activity)).getState());
        // While the small window plays, cover_group must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.cover_group).getVisibility());
    }

    @Test
    public void lockedProgramPlaysItsPreviewThenAsksToBuyAndPlaysWholeOncePaid() {
        BackendServer server = Pages.server();
        BackendServer.User user = Pages.signIn(server);
        int points = user.points;
        FragmentActivity activity = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "103", "2006", null));
        BaseFragment page = Pages.page(activity);
        // For a fresh user, program 2006 in column 103 starts unbought.
        assertEquals(0, Pages.cardsOf(page, ProgramBaseInfo.class).get(0).is_buy());
        activity.findViewById(R.id.constraint_layout).performClick();
        // The prompt must be absent at 119 000 ms and present by 122 000 ms, which brackets where
        // the preview ends.
        Pages.play(activity, 119_000);
        assertEquals(1, player(page).getState());
        assertEquals(null, dialog(activity, "OrderDialog"));
        Pages.play(activity, 3_000);
        Pages.settle(activity, 1);
        assertNotNull("the buy prompt shows", dialog(activity, "OrderDialog"));
        assertEquals("nothing unlocks without a paid order", 0, Pages.cardsOf(page, ProgramBaseInfo.class).get(0).is_buy());

        // once an order of its product is paid (test code marks it on the server) it plays past the preview
        BackendServer.Order order = new BackendServer.Order();
        order.orderId = "test-2006";
        order.phone = user.phone;
        order.productId = "4";
        order.paid = true;
        server.orders.put(order.orderId, order);
        // A fresh activity reloads the detail from the server, which now sees the paid order and
        // reports is_buy 1; the earlier page is not reused.
        FragmentActivity bought = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "103", "2006", null));
        BaseFragment boughtPage = Pages.page(bought);
        assertEquals(1, Pages.cardsOf(boughtPage, ProgramBaseInfo.class).get(0).is_buy());
        bought.findViewById(R.id.constraint_layout).performClick();
        // 125 000 ms runs past the point where the unbought page prompted, yet no OrderDialog
        // appears.
        Pages.play(bought, 125_000);
        assertEquals(1, player(boughtPage).getState());
        assertEquals(null, dialog(bought, "OrderDialog"));
    }

    @Test
    public void signInOnlyProgramAsksAGuestToLogInAndPlaysNothing() {
        Pages.server();
        // Logging out through AccountStore makes the page open as a guest. Program 2004 then
        // answers OK with the login dialog, and the player state stays 0.
        app.storage.AccountStore.getInstance(activityContext()).logout();
        FragmentActivity activity = Pages.open(FragmentActivity.class,
                host -> Navigator.openProgram(host, "102", "2004", null));
        BaseFragment page = Pages.page(activity);
        activity.findViewById(R.id.constraint_layout).performClick();
        Pages.settle(activity, 1);
        assertNotNull("the login window shows", dialog(activity, "LoginRegisterDialog"));
        assertEquals(0, player(page).getState());
    }

    /**
     * The Robolectric application is the context AccountStore is given, since no activity exists
     * yet at that point.
     */
    private static android.content.Context activityContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
