/*
 * Checks how MainTabLayout builds its tab list for different AppConfig version codes.
 * ShadowAppConfig replaces AppConfig.getVersionCode with a static field. tabs() sets that field
 * before constructing a fresh MainTabLayout and renders each tab as its type, plus the fragment
 * class name for types 1 and 2. types() keeps only the type numbers. The notice is cleared first
 * so a cached notice does not affect the tab row.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.channel.AppConfig;
import app.storage.CacheStore;

import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.ui.fragment.RecommendFragment;
import com.selrito.androidtv.ui.widget.MainTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The tab row's rules by build (AppConfig.versionCode): recommend or program list, plaza or not, notice or not. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabsForVersionTest.ShadowAppConfig.class, instrumentedPackages = "app.channel")
public class TabsForVersionTest {

    /** The build's version code, as another build of the app would set it. */
    @Implements(AppConfig.class)
    public static class ShadowAppConfig {
        /**
         * Static so tabs() can set it before the layout is built. It keeps the last value set,
         * starting from 0, for as long as the class stays loaded.
         */
        static int versionCode;

        /**
         * Robolectric runs this in place of AppConfig.getVersionCode because the test's config
         * instruments the app.channel package and registers this shadow.
         */
        @Implementation
        protected int getVersionCode() {
            return versionCode;
        }
    }

    /**
     * Version 30 gives five tabs with recommend and plaza pages, and 50 makes tab 1 a program
     * list. Versions 1000, 1001, 1016 and 1017 check both ends of the range that has no plaza tab.
     */
    @Test
    public void tabsFollowTheVersionCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CacheStore.getInstance(activity).setNotice(null);
        assertEquals(List.of("0", "1 " + RecommendFragment.class.getName(), "2 " + PlazaFragment.class.getName(), "3", "4"),
                tabs(activity, 30));
        assertEquals("1 " + ProgramListFragment.class.getName(), tabs(activity, 50).get(1));
        assertEquals("builds 1001 to 1016 have no plaza", List.of("0", "1", "3", "4"), types(activity, 1001));
        assertEquals(List.of("0", "1", "3", "4"), types(activity, 1016));
        assertEquals(List.of("0", "1", "2", "3", "4"), types(activity, 1000));
        assertEquals(List.of("0", "1", "2", "3", "4"), types(activity, 1017));
    }

    private static List<String> tabs(Activity activity, int versionCode) {
        ShadowAppConfig.versionCode = versionCode;
        List<String> out = new ArrayList<>();
        for (MainTabLayout.TabItem tab : new MainTabLayout(activity, null).getTabList()) {
            // For example, a type-1 tab backed by RecommendFragment becomes "1 " plus the class
            // name, and a type-3 tab becomes just "3".
            String name = tab.getType() == 1 || tab.getType() == 2 ? " " + tab.getFragmentName() : "";
            out.add(tab.getType() + name);
        }
        return out;
    }

    private static List<String> types(Activity activity, int versionCode) {
        List<String> out = new ArrayList<>();
        // Splitting on the space keeps the type, so "2 " followed by the plaza class name becomes
        // "2".
        for (String tab : tabs(activity, versionCode)) out.add(tab.split(" ")[0]);
        return out;
    }
}
