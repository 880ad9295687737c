package com.selrito.androidtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import app.storage.CacheStore;
import backend.BackendServer;
import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.WelcomeActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.widget.MainTabLayout;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The app starts as the launcher starts it: the splash, then the home screen with its tabs and first page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenHomeWithTabsAndFirstPage() {
        BackendServer.start();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent opened = null;
        Set<SurfaceView> created = new HashSet<>();
        for (int second = 0; second < 20 && opened == null; second++) {
            createSurfaces(welcome.findViewById(R.id.fl_playerContainer), created);
            waitForServer();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            opened = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull("the splash opens the home screen", opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        MainTabLayout tabs = main.findViewById(R.id.mainTabLayout);
        tabs.requestFocus();
        BaseFragment page = null;
        for (int second = 0; second < 15 && (page == null || page.getRowCount() <= 1); second++) {
            waitForServer();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            page = shownPage(main);
        }
        // search, first page, plaza, find and person, then the notice tab when a notice is cached
        boolean notice = CacheStore.getInstance(main).getNotice() != null;
        assertEquals(notice ? 6 : 5, tabs.getTabList().size());
        assertEquals(1, tabs.getCurrentType());
        assertNotNull("the first tab shows its page", page);
        assertEquals(tabs.getTabList().get(1).getFragmentName(), page.getClass().getName());
        assertTrue("the page shows rows from the server", page.getRowCount() > 1);
    }

    private static BaseFragment shownPage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment instanceof BaseFragment) return (BaseFragment) fragment;
        }
        return null;
    }

    /** Replies from the server come on other threads in real time: give them a moment to arrive. */
    private static void waitForServer() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The window system creates the surface of each new video view (the host's part). */
    private static void createSurfaces(ViewGroup container, Set<SurfaceView> created) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SurfaceView && created.add((SurfaceView) container.getChildAt(i))) {
                ShadowSurfaceView.FakeSurfaceHolder holder =
                        ((ShadowSurfaceView) Shadow.extract(container.getChildAt(i))).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    callback.surfaceCreated(holder);
                }
            }
        }
    }
}
