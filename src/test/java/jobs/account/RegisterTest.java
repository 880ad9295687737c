/*
 * Exercises the code form of the login dialog in two flows: registering a phone with no account
 * and resetting the password of an existing one. Both reach the form through requestCode. It
 * switches from the login form, types the phone, clears any stored code for that phone on the
 * server, asks for a new one and reads it from the server's validationCodes map as the SMS would
 * carry it. The register test submits a code that must be wrong, then the real one, then tries the
 * type 11 register form with the now-taken phone. The reset test logs in after the reset and then
 * checks that only the new password is accepted.
 */
package jobs.account;

import static jobs.account.Account.click;
import static jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.CommonUtil;
import backend.BackendServer;

/** Jobs 3 and 4: the code form (RegisterView) registers a new phone and resets a known one's password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class RegisterTest {

    /** From the login form to the code form; asks for a code for the phone and returns it as the SMS would. */
    private static String requestCode(MainActivity main, View root, String phone) {
        click(root, R.id.btn_switch);
        type(root, R.id.phone_input, phone);
        root.findViewById(R.id.code_input).requestFocus(); // on to the code field: the typed phone still reads
        assertTrue(Account.readable(root.findViewById(R.id.phone_input)));
        // Clearing an earlier code first lets the wait below detect the new one; with a stale
        // entry, containsKey would be true at once.
        Account.server().validationCodes.remove(phone);
        click(root, R.id.code);
        Account.waitFor(() -> Account.server().validationCodes.containsKey(phone));
        Account.settle();
        // The toast is compared with the resource string, so the check follows the app's current
        // wording.
        assertEquals(main.getString(R.string.no_setting_pwd_send_hint), Account.toast());
        // the countdown runs on the send button
        assertTrue(((TextView) root.findViewById(R.id.code)).getText().toString()
                .startsWith(main.getString(R.string.timer_message)));
        return Account.server().validationCodes.get(phone);
    }

    @Test
    public void newPhoneRegistersWithCode_wrongCodeAndTakenPhoneShown() {
        BackendServer server = Account.server();
        MainActivity main = Account.home();
        View root = Account.openLoginForm(main, "12");
        String phone = Account.newPhone();
        String code = requestCode(main, root, phone);

        // Picks a code that can never match: if the server issued 123456, 654321 is typed,
        // otherwise 123456.
        type(root, R.id.code_input, code.equals("123456") ? "654321" : "123456");
        type(root, R.id.password_input, "pass12");
        click(root, R.id.btn_register);
        Account.waitFor(() -> "验证码错误".equals(Account.toast()));
        assertEquals("验证码错误", Account.toast());
        // The wrong code must produce neither a server account nor a login.
        assertTrue(!server.users.containsKey(phone) && !CommonUtil.isLoggedIn());

        type(root, R.id.code_input, code);
        click(root, R.id.btn_register);
        Account.waitFor(() -> Account.shown(main, LoginRegisterDialog.class) == null);
        // The server stores the MD5 of the password, so the expected value is CommonUtil.md5 of
        // the typed text.
        assertEquals(CommonUtil.md5("pass12"), server.users.get(phone).password);
        assertEquals(server.users.get(phone).token, Account.token());

        // the register form (item type 11) with a phone already registered
        CommonUtil.resetCache(false);
        // Item type 11 opens the dialog on its register form, which the title check confirms,
        // unlike type 12 used above.
        root = Account.openLoginForm(main, "11");
        assertEquals(main.getString(R.string.register), ((TextView) root.findViewById(R.id.title)).getText().toString());
        type(root, R.id.phone_input, phone);
        type(root, R.id.password_input, "other1");
        // On this form btn_sign_in is the submit button, so it sends the registration of a phone
        // the server already holds.
        click(root, R.id.btn_sign_in);
        Account.waitFor(() -> "该手机号已注册".equals(Account.toast()));
        assertEquals("该手机号已注册", Account.toast());
        assertTrue(!CommonUtil.isLoggedIn());
        assertNotNull(Account.shown(main, LoginRegisterDialog.class));
    }

    @Test
    public void passwordResetWithCode_thenLoginWithNewPassword() {
        BackendServer.User user = Account.user("oldpw1");
        MainActivity main = Account.home();
        View root = Account.openLoginForm(main, "12");
        String code = requestCode(main, root, user.phone);
        type(root, R.id.code_input, code);
        type(root, R.id.password_input, "newpw1");
        click(root, R.id.btn_register);
        Account.waitFor(() -> Account.shown(main, LoginRegisterDialog.class) == null);
        // After the reset the device holds the same token the server already had for that account.
        assertEquals(user.token, Account.token());

        CommonUtil.resetCache(false);
        root = Account.openLoginForm(main, "12");
        type(root, R.id.phone_input, user.phone);
        // The old password must now be refused with the wrong-password toast, which shows the
        // reset replaced it.
        type(root, R.id.password_input, "oldpw1");
        click(root, R.id.btn_sign_in);
        Account.waitFor(() -> "密码错误".equals(Account.toast()));
        assertEquals("密码错误", Account.toast());
        type(root, R.id.password_input, "newpw1");
        click(root, R.id.btn_sign_in);
        Account.waitFor(() -> Account.shown(main, LoginRegisterDialog.class) == null);
        assertEquals(user.token, Account.token());
    }
}
