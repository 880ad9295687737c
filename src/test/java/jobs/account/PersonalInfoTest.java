/*
 * Drives the signed-in home screen to the person tab, opens item type 13 through Navigator, and
 * checks the info page: it shows the user's nickname, clicking the sixth preset avatar updates the
 * server's headerIndex, and logout clears the login and finishes the page. The PersonFragment is
 * captured before the info page opens and is read again after returning home. The final check
 * therefore relies on that same fragment instance refreshing its view to the logged-out card.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.PersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.CommonUtil;
import app.common.Navigator;
import backend.BackendServer;

/** Job 6: the personal info page (13) shows the user, saves the chosen avatar and logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PersonalInfoTest {

    @Test
    public void infoPageShowsUser_avatarSaved_logoutShowsLoggedOutTabs() throws Exception {
        BackendServer.User user = Account.user("info12");
        // The token is stored before Account.home() builds the home screen, so the screen starts
        // from a logged-in state.
        CommonUtil.saveToken(user.token);
        MainActivity main = Account.home();
        // Tab 4 hosts PersonFragment; settle lets the switch and the tab's loading run before the
        // fragment is looked up.
        main.selectTab(4, false);
        Account.settle();
        PersonFragment person = Account.shown(main, PersonFragment.class);
        // The failure message prints every text found on the tab, so a miss shows what was
        // displayed instead of the nickname.
        assertTrue(Account.texts(person.requireView()).toString(), Account.texts(person.requireView()).contains(user.nickName));

        Navigator.openByItemType(main, "13", null, null);
        // Navigator starts the info page as a new activity; the test takes that started activity
        // and waits for it to settle before reading its window.
        Activity info = Account.startNext().get();
        Account.settle();
        assertTrue(Account.texts(info.getWindow().getDecorView()).contains(user.nickName));

        // the sixth (last) preset avatar is saved on the server
        info.findViewById(R.id.user_top_menu6).performClick();
        // The avatar choice reaches the server asynchronously, so the test polls the server-side
        // user record until headerIndex becomes 6.
        Account.waitFor(() -> user.headerIndex == 6);
        assertEquals(6, user.headerIndex);

        info.findViewById(R.id.logout).performClick();
        Account.settle();
        assertFalse(CommonUtil.isLoggedIn());
        assertTrue(info.isFinishing());
        // person is still the fragment captured at the start, now expected to have dropped the
        // nickname for the login card.
        Account.backHome();
        assertFalse("the person tab shows the login card", Account.texts(person.requireView()).contains(user.nickName));
    }
}
