package jobs.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import android.os.Looper;

import com.selrito.androidtv.ui.fragment.BaseFragment;

import app.common.CommonUtil;
import app.common.Navigator;
import app.storage.UserSettings;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Test
    public void theServiceCentreShowsThisDeviceAndTheAnswers() {
        // The host is built only so Navigator has an activity to start the next screen from; the
        // page under test is the activity that call starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "-1", "", "");
        FragmentActivity page = Screens.<FragmentActivity>startNext().get();
        // The page's rows need not be shown yet when it starts; waiting for the version label
        // first keeps the subList(0, 9) below from reading a half-built list.
        Screens.waitFor(() -> Screens.texts(page).contains("当前软件版本"));
        List<String> top = Screens.texts(page);
        // Only the first nine texts are compared: back label, title, then label and value for
        // version, device id and MAC address, then the Q&A heading. The device id and MAC come
        // from CommonUtil, so the expected values match whatever the test device reports.
        assertEquals(List.of("返回", "客服中心", "当前软件版本", "V5.00.07", "本机设备号码", CommonUtil.getDeviceId(),
                "本机MAC地址", CommonUtil.INSTANCE.getMacAddress2(), "观看问题Q&A"), top.subList(0, 9));
        BaseFragment fragment = page.currentFragment;
        // The footer texts are checked only after scrolling to the last row and waiting for
        // "回到顶部", so they are read once those bottom rows are shown.
        fragment.scrollToPosition(fragment.getRowCount() - 1);
        Screens.waitFor(() -> Screens.texts(page).contains("回到顶部"));
        assertTrue(Screens.texts(page).contains("联系我们 意见反馈"));
    }

    @Test
    public void theMultiScreenPageShowsItsStatusCard() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "-4", "", "");
        FragmentActivity page = Screens.<FragmentActivity>startNext().get();
        // More than one text means more than the first label has been laid out; the whole list is
        // then compared exactly, so any extra, missing or reordered text fails.
        Screens.waitFor(() -> Screens.texts(page).size() > 1);
        assertEquals(List.of("返回", "多屏互动", "手机与电视连接同一网络后，在手机端选择投屏即可在电视上观看", "多屏互动", "回到顶部"),
                Screens.texts(page));
    }

    @Test
    public void aPickedSkinIsStoredAndOpenScreensTakeItOn() {
        Screens.launch();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "-3", "", "");
        FragmentActivity page = Screens.<FragmentActivity>startNext().get();
        // The skin page shows six theme images; the click goes to the parent of the fourth (index
        // 3), the view that also holds that theme's check mark.
        Screens.waitFor(() -> Screens.views(page.getWindow().getDecorView(), R.id.theme_image).size() == 6);
        List<View> themes = Screens.views(page.getWindow().getDecorView(), R.id.theme_image);
        ((View) themes.get(3).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 3 in the list is stored as theme 4, so UserSettings counts themes from 1. The host
        // was opened before the click, yet its window background is now created from
        // ic_theme_orange.
        assertEquals(4, UserSettings.Companion.getInstance(host).getCurrentTheme());
        assertEquals(R.drawable.ic_theme_orange, shadowOf(host.getWindow().getDecorView().getBackground()).getCreatedFromResId());
        // Only the picked theme's check mark is visible; the first theme's mark is INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, ((View) themes.get(3).getParent()).findViewById(R.id.check_mark).getVisibility());
        assertEquals(View.INVISIBLE, ((View) themes.get(0).getParent()).findViewById(R.id.check_mark).getVisibility());
    }

    @Test
    public void aBackgroundFromTheServerStaysOverAPickedSkin() {
        BackendServer server = Screens.server();
        // A background_image built on the server's img base makes the launch fetch a file, whose
        // local path UserSettings keeps as getBgPath.
        server.data.addProperty("background_image", server.data.get("img").getAsString() + "bg_home.png");
        UserSettings settings = UserSettings.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Theme 1 is set before launch, so the later pick of theme 4 is a real change.
        settings.setCurrentTheme(1);
        try {
            Screens.launch();
            assertTrue(new File(settings.getBgPath()).isFile());
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
            // The host paints the fetched background as a BitmapDrawable; that object is kept to
            // prove below that the skin pick does not replace it.
            Screens.waitFor(() -> host.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
            Drawable background = host.getWindow().getDecorView().getBackground();
            assertTrue(background instanceof BitmapDrawable);
            Navigator.openByItemType(host, "-3", "", "");
            FragmentActivity page = Screens.<FragmentActivity>startNext().get();
            Screens.waitFor(() -> Screens.views(page.getWindow().getDecorView(), R.id.theme_image).size() == 6);
            ((View) Screens.views(page.getWindow().getDecorView(), R.id.theme_image).get(3).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, settings.getCurrentTheme());
            // assertSame rather than assertEquals: the pick is still stored as theme 4, but the
            // very same drawable stays on the host's window.
            assertSame(background, host.getWindow().getDecorView().getBackground());
        } finally {
            // Cleanup runs even when an assertion fails: the server entry is removed, the stored
            // path cleared and the theme set back to 1.
            server.data.remove("background_image");
            settings.setBgPath(null);
            settings.setCurrentTheme(1);
        }
    }

    @Test
    public void aBackgroundSwitchedBackToIsStoredAgain() {
        BackendServer server = Screens.server();
        String img = server.data.get("img").getAsString();
        UserSettings settings = UserSettings.Companion.getInstance(RuntimeEnvironment.getApplication());
        try {
            // Three launches switch the server's background from first to second and back to
            // first. The path stored after the third launch must equal the one after the first.
            server.data.addProperty("background_image", img + "bg_first.png");
            Screens.launch();
            String first = settings.getBgPath();
            server.data.addProperty("background_image", img + "bg_second.png");
            Screens.launch();
            server.data.addProperty("background_image", img + "bg_first.png");
            Screens.launch();
            assertEquals(first, settings.getBgPath());
        } finally {
            server.data.remove("background_image");
            settings.setBgPath(null);
        }
    }
}
