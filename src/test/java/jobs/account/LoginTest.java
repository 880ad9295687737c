package jobs.account;

import static jobs.account.Account.click;
import static jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;
import com.selrito.androidtv.ui.fragment.PersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** Job 1: log in with phone and password from the person tab's login card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LoginTest {

    @Test
    public void phoneAndPasswordLogIn_errorsShownAndNothingChanges() {
        BackendServer.User user = Account.user("secret1");
        MainActivity main = Account.home();
        main.selectTab(4, false);
        Account.settle();
        PersonFragment person = Account.shown(main, PersonFragment.class);
        person.onItemClick(new LoginData("2", null)); // the card's login button
        Account.settle();
        LoginRegisterDialog dialog = Account.shown(main, LoginRegisterDialog.class);
        assertNotNull("the login card opens the login dialog", dialog);
        View root = dialog.requireView();
        // the QR panel: tick the agreement, then switch to the phone and password form
        click(root, R.id.iv_login_check);
        click(root, R.id.tv_login_switch);
        assertNotNull("the account form shows", root.findViewById(R.id.btn_sign_in));

        // an empty password is shown on the field and nothing is sent
        type(root, R.id.phone_input, user.phone);
        click(root, R.id.btn_sign_in);
        EditText password = root.findViewById(R.id.password_input);
        assertEquals(main.getString(R.string.registration_password_error), password.getHint().toString());

        // a wrong password is shown and nothing changes
        type(root, R.id.password_input, "wrong1");
        click(root, R.id.btn_sign_in);
        Account.waitFor(() -> Account.toast() != null);
        assertEquals("密码错误", Account.toast());
        assertTrue(Account.token() == null || Account.token().isEmpty());
        assertNotNull(Account.shown(main, LoginRegisterDialog.class));

        // the right password: token saved, dialog closed, the person tab shows the user
        type(root, R.id.password_input, "secret1");
        click(root, R.id.btn_sign_in);
        Account.waitFor(() -> Account.shown(main, LoginRegisterDialog.class) == null);
        assertEquals(user.token, Account.token());
        assertNull(Account.shown(main, LoginRegisterDialog.class));
        Account.settle();
        assertTrue("the person tab shows " + user.nickName, Account.texts(person.requireView()).contains(user.nickName));
    }

    @Test
    public void serverUnreachable_loginShowsNetworkErrorAndNothingChanges() throws Exception {
        BackendServer.User user = Account.user("secret1");
        MainActivity main = Account.home();
        View root = Account.openLoginForm(main, "12");
        type(root, R.id.phone_input, user.phone);
        type(root, R.id.password_input, "secret1");
        Account.phoneOpens(backend.BackendServer.BASE + "stand-in/leave"); // the server goes away
        click(root, R.id.btn_sign_in);
        for (int i = 0; i < 30 && Account.toast() == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(main.getString(R.string.api_request_error), Account.toast());
        assertTrue(Account.token() == null || Account.token().isEmpty());
        assertNotNull(Account.shown(main, LoginRegisterDialog.class));
    }
}
