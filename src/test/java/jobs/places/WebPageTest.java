/*
 * Robolectric test of the web page activity and the JavaScript bridge it registers as
 * BestinWebView. The test opens PAGE through Navigator and checks the URL the app builds with its
 * version and the user's token. It checks that a key is forwarded once the page has finished
 * loading. It then calls bridge methods from a separate thread, as page script would, and checks
 * the results: a toast, the activities started, the small video's box and play reports on the
 * server, the order dialog, and finishing. js runs one bridge call, opened reads the next started
 * intent, and reports filters the server's play reports to one user.
 */
package jobs.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.dialog.OrderDialog;
import com.selrito.androidtv.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.common.Navigator;
import app.storage.UserSettings;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    static final String PAGE = "http://127.0.0.1:18080/5x/pageServlet?url=activity";
    static final String CLIP = "http://127.0.0.1:18080/media/web.mp4";

    /** Calls the bridge as the page's script does: on the WebView's own bridge thread. */
    static void js(Runnable call) {
        // A one-element array lets the handler lambda hand the thread's failure back; without it
        // an exception on the bridge thread would not fail the test.
        Throwable[] failed = {null};
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
        bridge.start();
        try {
            // join makes the bridge call finish before the test goes on; the waitFor with an
            // always-true condition is there only for the settling it does around its check.
            bridge.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failed[0] != null) throw new AssertionError(failed[0]);
        Screens.waitFor(() -> true);
    }

    /** The screen the app opened: its class, page and the extra named key. */
    static String opened(String key) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next screen
        // started after the previous read. A missing extra prints as null and a missing page_id as
        // 0; for example, a key named "-" that the intent lacks gives "... 14 null".
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getIntExtra("page_id", 0) + " " + next.getStringExtra(key);
    }

    static List<Map<String, String>> reports(BackendServer.User user) {
        List<Map<String, String>> out = new ArrayList<>();
        // The server's list is copied first, so the loop reads one fixed snapshot even if more
        // reports are added meanwhile.
        for (Map<String, String> r : List.copyOf(Screens.server().webPlayReports)) {
            if (user.token.equals(r.get("token"))) out.add(r);
        }
        return out;
    }

    @Test
    public void aWebPageGetsTheUsersParametersKeysAndItsBridge() {
        BackendServer.User user = Screens.newUser();
        // The system player (setting 1), which the host's media player answers under Robolectric.
        UserSettings.Companion.getInstance(RuntimeEnvironment.getApplication()).setPlayerType(1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "3", PAGE, "");
        WebActivity web = Screens.<WebActivity>startNext().get();
        WebView view = Screens.first(web.getWindow().getDecorView(), WebView.class);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The app puts app_version=50007 right after PAGE's own query and ends the URL with the
        // user's token; parameters in between are not checked.
        assertTrue(loaded, loaded.startsWith(PAGE + "&app_version=50007&"));
        assertTrue(loaded, loaded.endsWith("&token=" + user.token));
        // Keys reach the page once it has loaded.
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded);
        // A DPAD_DOWN key-up reaches the page as onKeyPress('20'), 20 being KEYCODE_DPAD_DOWN's
        // value.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("javascript:onKeyPress('20')", shadowOf(view).getLastLoadedUrl());

        WebActivity.JsBridge bridge = (WebActivity.JsBridge) shadowOf(view).getJavascriptInterface("BestinWebView");
        js(() -> bridge.showToast("你好"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        js(() -> bridge.onProgramItemClicked("2001"));
        // Each navigation call starts a FragmentActivity with its own page_id and extra: 0 with
        // program_id, -9 with column_id, 48 with teacher_id, and 14 with no extra that is read.
        assertEquals(".ui.activity.FragmentActivity 0 2001", opened("program_id"));
        js(() -> bridge.onProgramListClicked("101"));
        assertEquals(".ui.activity.FragmentActivity -9 101", opened("column_id"));
        js(() -> bridge.commonRecClick("48", "301", ""));
        assertEquals(".ui.activity.FragmentActivity 48 301", opened("teacher_id"));
        js(bridge::userOrderHistory);
        assertEquals(".ui.activity.FragmentActivity 14 null", opened("-"));
        js(() -> bridge.playFullVideo("{\"url\":\"" + CLIP + "\",\"name\":\"web\",\"allow_time\":0,\"item_type\":3,\"item_id\":\"9\"}"));
        assertEquals(".ui.activity.FullVideoActivity 0 null", opened("-"));
        // getSignString is called straight from the test thread and ends with the same token as
        // the loaded URL.
        assertTrue(bridge.getSignString().endsWith("&token=" + user.token));

        // The small video plays in its box, and its play record reaches the server.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The clip was registered just before as 5 s long with no preparation delay.
        // deploySmallVideo places a 640 by 360 box at 100,100, and the width is checked on the
        // SurfaceView it adds.
        js(() -> bridge.deploySmallVideo("100", "100", "640", "360"));
        // The host's part: the window system creates the small video's surface.
        SurfaceView surface = Screens.first(web.getWindow().getDecorView(), SurfaceView.class);
        assertEquals(640, surface.getLayoutParams().width);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Every registered callback is told the surface exists, so the player has its surface
        // before playSmallVideo runs.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        js(() -> bridge.playSmallVideo("{\"url\":\"" + CLIP + "\",\"name\":\"web\",\"allow_time\":0,\"item_type\":3,"
                + "\"item_id\":\"9\",\"program_id\":\"2001\"}"));
        // Starting playback reports status 1 back to the page through setVideoPlayStatus.
        assertEquals("javascript:setVideoPlayStatus('1')", shadowOf(view).getLastLoadedUrl());
        Screens.waitFor(() -> reports(user).size() == 1);
        Map<String, String> report = reports(user).get(0);
        assertEquals(List.of("2001", "9", CLIP, "播放"),
                List.of(report.get("program_id"), report.get("item_id"), report.get("url"), report.get("play_status")));

        // Only a video of a program keeps a play record.
        js(() -> bridge.stopSmallVideo());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP + "2"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        js(() -> bridge.playSmallVideo("{\"url\":\"" + CLIP + "2\",\"name\":\"b\",\"allow_time\":0,\"item_type\":3,\"item_id\":\"8\"}"));
        // The condition never holds, so waitFor runs to its limit and gives any late report time
        // to arrive. Only play and stop are expected, so the second clip, given without
        // program_id, adds no report.
        Screens.waitFor(() -> false);
        assertEquals(List.of("播放", "停止"), reports(user).stream().map(r -> r.get("play_status")).collect(Collectors.toList()));

        // Dialogs the page asks for open although the page calls from its own thread.
        js(() -> bridge.orderProduct("2", true));
        // The order dialog is the only fragment on the web activity, so index 0 finds it.
        DialogFragment order = (DialogFragment) web.getSupportFragmentManager().getFragments().get(0);
        assertEquals(OrderDialog.class, order.getClass());
        assertTrue(order.getDialog().isShowing());
        js(bridge::Exit);
        // Exit, called from the bridge thread, leaves the web activity finishing.
        assertTrue(web.isFinishing());
    }
}
