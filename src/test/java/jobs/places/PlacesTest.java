/*
 * Tests the map features: shops of a category near the stored location, place search and the route
 * page. located() waits until BaiduMapPreferences holds the expected latitude, so each test starts
 * from that location. The search tests open SearchPOIActivity through Navigator item type "-14".
 * assertRoute takes the next activity the application started, which must be ShopDetailActivity
 * with start and end coordinates. WALK and DRIVE are compared with the values Screens.lines
 * reports for a map's route lines.
 */
package jobs.places;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.SearchPOIActivity;
import com.selrito.androidtv.ui.activity.ShopDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.common.Navigator;
import app.storage.BaiduMapPreferences;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * One value per line that Screens.lines finds on a map, so List.of(WALK) means exactly one
     * walking line.
     */
    static final int WALK = 0xFF00B050;
    static final int DRIVE = 0xFF3385FF;

    /** The location the app stored at start from the IP-location stand-in. */
    private static BaiduMapPreferences located() {
        Screens.server();
        BaiduMapPreferences prefs = BaiduMapPreferences.Companion.getInstance(RuntimeEnvironment.getApplication());
        // The comparison is exact, so the wait ends only when the stored latitude is exactly this
        // double.
        Screens.waitFor(() -> prefs.getLatitude() == 39.91488908);
        return prefs;
    }

    /**
     * The category page lists the shop with its address, phone and distance from the stored
     * location. The focused first shop shows a walking line, and clicking it opens the route page.
     */
    @Test
    public void nearbyShopsOfACategoryShowOnTheMapCard() {
        BaiduMapPreferences prefs = located();
        // a box whose screen starts in touch mode, as the start command's windows do
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        // Item type "10" opens a category with its title and a comma-separated keyword list.
        Navigator.openByItemType(host, "10", "健身塑形", "健身,瑜伽,舞蹈,纤体,瘦身,减肥,塑形");
        FragmentActivity page = Screens.<FragmentActivity>startNext().get();
        Screens.waitFor(() -> Screens.texts(page).contains("星光舞蹈培训中心"));
        LatLng here = prefs.getLatLng();
        LatLng shop = new LatLng(39.9087, 116.4605);
        // The distance comes back in metres and is divided by 1000, then shown with two decimals,
        // so about 4880 m reads "4.88公里". String.format uses the default locale here.
        assertEquals(String.format("%.2f公里", DistanceUtil.getDistance(here, shop) / 1000), "4.88公里");
        assertEquals(List.of("返回", "健身塑形", "星光舞蹈培训中心", "北京市朝阳区建国路88号", "010-65001234", "4.88公里"),
                Screens.texts(page));
        // The first MapView anywhere in the page's window.
        MapView map = Screens.first(page.getWindow().getDecorView(), MapView.class);
        Screens.waitFor(() -> !Screens.lines(map).isEmpty());
        // The first shop took the focus: a walking route from here to it.
        assertTrue(page.findViewById(R.id.i_near_shop_parent).isFocused());
        assertEquals(List.of(WALK), Screens.lines(map));
        // Clicking the shop starts the route page from the stored location to this shop's point.
        Screens.click(page, "星光舞蹈培训中心");
        assertRoute(here, shop);
    }

    /**
     * Typing alone, with no submit, must bring up the matching suggestion, and picking it opens
     * its route. A query the map cannot resolve shows a toast and starts nothing.
     */
    @Test
    public void aPickedSuggestionOpensTheRouteToIt() {
        BaiduMapPreferences prefs = located();
        SearchPOIActivity search = openSearch();
        ((EditText) search.findViewById(2131362451)).setText("书法");
        Screens.waitFor(() -> Screens.texts(search).contains("翰墨书法教室"));
        assertEquals(List.of("书法", "搜索", "翰墨书法教室", "北京市东城区东四北大街120号"), Screens.texts(search));
        Screens.click(search, "翰墨书法教室");
        // peek leaves the intent queued for assertRoute to take.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertRoute(prefs.getLatLng(), new LatLng(39.9312, 116.4171));

        // A place the map does not know opens nothing.
        ((EditText) search.findViewById(2131362451)).setText("火星基地");
        search.findViewById(2131362452).performClick();
        Screens.waitFor(() -> "没有查询到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有查询到结果", ShadowToast.getTextOfLatestToast());
        // Null means no route page was started for the unknown place.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The keyboard's search action, followed by the Enter it sends, must open the route to the
     * typed place. assertRoute checks only the next intent started.
     */
    @Test
    public void theKeyboardsSearchActionAndItsEnterSearchTheTypedPlace() {
        BaiduMapPreferences prefs = located();
        SearchPOIActivity search = openSearch();
        EditText input = search.findViewById(2131362451);
        input.setText("翰墨书法教室");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // the Enter the keyboard then sends
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertRoute(prefs.getLatLng(), new LatLng(39.9312, 116.4171));
    }

    /**
     * The host activity only records the intent that item type "-14" starts. Screens builds the
     * search page from that intent.
     */
    private static SearchPOIActivity openSearch() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "-14", "", "");
        return Screens.<SearchPOIActivity>startNext().get();
    }

    /**
     * Takes the next intent the application started and compares the [latitude, longitude] arrays
     * within 1e-9.
     */
    private static void assertRoute(LatLng from, LatLng to) {
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), route.getComponent().getClassName());
        assertArrayEquals(new double[]{from.latitude, from.longitude}, route.getDoubleArrayExtra("st_lat_lng"), 1e-9);
        assertArrayEquals(new double[]{to.latitude, to.longitude}, route.getDoubleArrayExtra("ed_lat_lng"), 1e-9);
    }

    /**
     * From the same user point, the far shop is about 4.9 km east and must get a driving line. The
     * near one, 0.0031 degrees north (roughly 0.34 km), must get a walking line.
     */
    @Test
    public void theRoutePageDrivesFarAndWalksNear() {
        LatLng user = new LatLng(39.9149, 116.4039);
        // Started on the application context, so each route page is taken from the application's
        // started intents.
        Navigator.openShopRoute(RuntimeEnvironment.getApplication(), user, new LatLng(39.9087, 116.4605));
        ShopDetailActivity far = Screens.<ShopDetailActivity>startNext().get();
        MapView farMap = far.findViewById(R.id.map_content);
        Screens.waitFor(() -> !Screens.lines(farMap).isEmpty());
        assertEquals(List.of(DRIVE), Screens.lines(farMap));

        Navigator.openShopRoute(RuntimeEnvironment.getApplication(), user, new LatLng(39.9180, 116.4039));
        ShopDetailActivity near = Screens.<ShopDetailActivity>startNext().get();
        MapView nearMap = near.findViewById(R.id.map_content);
        Screens.waitFor(() -> !Screens.lines(nearMap).isEmpty());
        assertEquals(List.of(WALK), Screens.lines(nearMap));
    }
}
