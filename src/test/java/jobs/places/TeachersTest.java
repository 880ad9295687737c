package jobs.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrito.androidtv.R;

import com.selrito.androidtv.ui.activity.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;

import app.common.CommonUtil;

import java.util.List;

import app.common.Navigator;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TeachersTest {

    @Test
    public void aUserFindsATeacherAndFollowsHim() {
        // newUser saves the new user's token, so the detail page's follow request is made as this
        // user and lands in that user's teachers set.
        BackendServer.User user = Screens.newUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "49", "", "");
        FragmentActivity list = Screens.<FragmentActivity>startNext().get();
        Screens.waitFor(() -> Screens.texts(list).contains("林老师"));
        // Each category is paired with one teacher's name; containsAll ignores order and any other
        // texts on the page.
        assertTrue(Screens.texts(list).containsAll(List.of("舞蹈", "林老师", "书画", "王老师", "养生", "陈老师")));

        // Screens.click climbs from the name's view to the nearest view with a click listener;
        // that click starts the detail activity taken next.
        Screens.click(list, "林老师");
        FragmentActivity detail = Screens.<FragmentActivity>startNext().get();
        Screens.waitFor(() -> Screens.texts(detail).contains("民族舞进阶"));
        assertTrue(Screens.texts(detail).containsAll(List.of("少儿舞蹈基础第一课", "民族舞进阶")));
        assertEquals(R.drawable.teacher_favorite_off, shownPicture(detail));
        follow(detail);
        // the server keeps it, then the page takes the reply
        Screens.waitFor(() -> !user.teachers.isEmpty() && "已收藏老师".equals(ShadowToast.getTextOfLatestToast()));
        // The stored id is 301, the teacher opened from the list; copyOf turns the set into a list
        // so it can be compared with a one-element list.
        assertEquals(List.of("301"), List.copyOf(user.teachers));
        assertEquals("已收藏老师", ShadowToast.getTextOfLatestToast());
        assertEquals("the button now reads followed", R.drawable.teacher_favorite_on, shownPicture(detail));
    }

    /**
     * Clicks the button directly, then idles the main looper so the click handler and anything it
     * posts run before the test checks.
     */
    private static void follow(FragmentActivity detail) {
        detail.findViewById(R.id.teacher_detail_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture the follow button shows: its words are the picture's, the button has none over them. */
    private static int shownPicture(FragmentActivity detail) {
        TextView button = detail.findViewById(R.id.teacher_detail_favorite);
        // An empty text backs the rule that the background picture alone tells followed from not
        // followed.
        assertEquals("", button.getText().toString());
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theFollowedTeachersPageFollowsAChange() {
        BackendServer.User user = Screens.newUser();
        // Teacher 302 is put on the server before the page opens, so the followed page lists him
        // from its first load.
        user.teachers.add("302");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "-7", "", "");
        ActivityController<FragmentActivity> followed = Screens.startNext();
        Screens.waitFor(() -> Screens.texts(followed.get()).contains("王老师"));
        Screens.click(followed.get(), "王老师");
        // The followed page is paused by hand, as it would be when the detail page covers it; the
        // stop, restart, start and resume below then bring it back the way returning to it would.
        followed.pause();
        FragmentActivity detail = Screens.<FragmentActivity>startNext().get();
        Screens.waitFor(() -> Screens.texts(detail).contains("硬笔书法入门"));
        assertEquals(R.drawable.teacher_favorite_on, shownPicture(detail));
        follow(detail);
        Screens.waitFor(() -> user.teachers.isEmpty() && "已取消收藏老师".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消收藏老师", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.teacher_favorite_off, shownPicture(detail));
        // Coming back, the followed page must reflect the server, where user.teachers is now
        // empty, leaving only the back label and the title.
        followed.stop().restart().start().resume();
        Screens.waitFor(() -> !Screens.texts(followed.get()).contains("王老师"));
        assertEquals(List.of("返回", "关注的老师"), Screens.texts(followed.get()));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInBeforeFollowing() {
        Screens.server();
        CommonUtil.saveToken("");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        // openTeacher opens the detail page straight from a teacher id, without going through the
        // list.
        Navigator.openTeacher(host, "303");
        FragmentActivity detail = Screens.<FragmentActivity>startNext().get();
        Screens.waitFor(() -> Screens.texts(detail).contains("八段锦"));
        follow(detail);
        // With the token cleared, the follow click leaves the LoginRegisterDialog showing; it is
        // found by its class name used as the fragment tag.
        LoginRegisterDialog login = (LoginRegisterDialog) detail.getSupportFragmentManager()
                .findFragmentByTag(LoginRegisterDialog.class.getName());
        assertTrue(login.getDialog().isShowing());
    }
}
