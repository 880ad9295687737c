/*
 * Covers two jobs from the home screen, opening each screen through Navigator.openByItemType. The
 * first test opens the bind phone dialog for item types 39 and 46, checks its message and closes
 * it each time. The second test opens the activity started for item types -11 and -6 and checks
 * both show the agreement title and terms, then follows the link in the login dialog to the same
 * page.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.BindPhoneDialog;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.common.Navigator;

/** Jobs 7 and 8: the bind phone dialog (item types 39, 46) and the agreement and about pages (-11, -6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AgreementAndBindPhoneTest {

    @Test
    public void bindPhoneDialogShowsAndCloses() {
        // Account.home clears dialogs left in DialogManager, builds and sets up MainActivity, and
        // lets replies arrive for about a second.
        MainActivity main = Account.home();
        for (String itemType : new String[]{"39", "46"}) {
            Navigator.openByItemType(main, itemType, null, null);
            Account.settle();
            BindPhoneDialog dialog = Account.shown(main, BindPhoneDialog.class);
            assertNotNull(itemType, dialog);
            // texts returns only non-empty texts, so get(0) is the first text shown under
            // message_text and fails if there is none.
            assertEquals(main.getString(R.string.common_failed) + main.getString(R.string.bind_phone_number),
                    Account.texts(dialog.requireView().findViewById(R.id.message_text)).get(0));
            Account.click(dialog.requireView(), R.id.bind_phone_close);
            Account.settle();
            // Account.shown only returns a fragment that is still added, so null here means the
            // close button dismissed the dialog.
            assertNull(Account.shown(main, BindPhoneDialog.class));
        }
    }

    @Test
    public void agreementAndAboutPagesShowTheTerms_loginDialogLinksThere() throws Exception {
        MainActivity main = Account.home();
        for (String itemType : new String[]{"-11", "-6"}) {
            Navigator.openByItemType(main, itemType, null, null);
            // startNext throws an AssertionError if the item type started no activity, otherwise
            // it builds and sets up the class named in that intent.
            Activity page = Account.startNext().get();
            Account.settle();
            List<String> texts = Account.texts(page.getWindow().getDecorView());
            assertTrue(itemType + " " + texts, texts.contains(main.getString(R.string.title_agreement)));
            assertTrue(itemType, texts.contains("示例影音软件许可及服务协议"));
        }
        // the agreement link beside the login dialog's checkbox opens the agreement page
        Navigator.openByItemType(main, "12", null, null);
        Account.settle();
        View root = Account.shown(main, LoginRegisterDialog.class).requireView();
        // The test expects this view beside the checkbox to start the agreement activity, which
        // startNext picks up next.
        Account.click(root, R.id.fl_third_login);
        Activity page = Account.startNext().get();
        Account.settle();
        assertTrue(Account.texts(page.getWindow().getDecorView()).contains("示例影音软件许可及服务协议"));
    }
}
