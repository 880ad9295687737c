/*
 * Drives the login dialog against the server with a user registered on it but logged out on the
 * device. The first test opens the dialog from the person tab's buttons and tries an empty
 * password, a wrong one and then the right one. The second test opens it from the teacher page's
 * favorite button, tries a phone number that is too short, and then logs in from the login tab.
 * The last test makes the server leave before logging in and expects the network error toast.
 * Success is judged by the saved token and by whether the dialog is still shown.
 */
package jobs.account;

import static jobs.account.Account.click;
import static jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;
import com.selrito.androidtv.ui.fragment.PersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.Navigator;
import backend.BackendServer;

/** Job 1: log in with phone and password from the person tab's login card and from the teacher page's prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LoginTest {

    @Test
    public void phoneAndPasswordLogIn_errorsShownAndNothingChanges() {
        BackendServer.User user = Account.user("secret1");
        MainActivity main = Account.home();
        // The test expects the tab at index 4 to add PersonFragment, which Account.shown looks up
        // next.
        main.selectTab(4, false);
        Account.settle();
        PersonFragment person = Account.shown(main, PersonFragment.class);
        // each button of the login card opens the form its label names
        Account.press(person.requireView(), "注册");
        View root = Account.openedForm(main);
        assertEquals("注册", ((TextView) root.findViewById(R.id.title)).getText().toString());
        Account.press(root, "返回");
        click(root, R.id.iv_login_dismiss);
        Account.press(person.requireView(), "登录");
        LoginRegisterDialog dialog = Account.shown(main, LoginRegisterDialog.class);
        assertNotNull("the login card opens the login dialog", dialog);
        root = Account.openedForm(main);
        assertEquals("登录", ((TextView) root.findViewById(R.id.title)).getText().toString());

        // an empty password is shown on the field and nothing is sent; the typed phone stays readable
        EditText phone = root.findViewById(R.id.phone_input);
        EditText password = root.findViewById(R.id.password_input);
        type(root, R.id.phone_input, user.phone);
        // readable compares relative luminances plus 0.05. Black text on white gives 1.05 / 0.05 =
        // 21, well over the minimum of 3.
        assertTrue("the phone typed in the focused field reads", Account.readable(phone));
        password.requestFocus();
        // The background is read through getCurrent, so taking focus away may change the drawable
        // being compared.
        assertTrue("the phone reads once the field has lost the focus", Account.readable(phone));
        click(root, R.id.btn_sign_in);
        // An empty password is reported through the field's hint rather than a toast.
        assertEquals(main.getString(R.string.registration_password_error), password.getHint().toString());

        // a wrong password is shown and nothing changes
        type(root, R.id.password_input, "wrong1");
        click(root, R.id.btn_sign_in);
        // The toast stays null until the server's reply produces one. Waiting ends after about 80
        // steps of 100 ms.
        Account.waitFor(() -> Account.toast() != null);
        assertEquals("密码错误", Account.toast());
        // Both a missing token and an empty one count as not logged in.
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
    public void fromTheTeacherPage_aUserWithAnAccountLogsInWithPassword() {
        BackendServer.User user = Account.user("secret2");
        MainActivity main = Account.home();
        Navigator.openTeacher(main, "301");
        FragmentActivity teacher = Account.<FragmentActivity>startNext().get();
        Account.waitFor(() -> Account.texts(teacher).contains("林老师"));
        teacher.findViewById(R.id.teacher_detail_favorite).performClick(); // 收藏老师
        // the prompt opens on the register tab: its form registers, and says so
        View root = Account.openedForm(teacher);
        TextView title = root.findViewById(R.id.title);
        assertEquals("注册", title.getText().toString());
        assertNull("no button of the register form offers to log in", Account.find(root, "登录"));

        // a phone of 10 digits is answered on its field, and nothing is sent
        int users = Account.server().users.size();
        EditText phone = root.findViewById(R.id.phone_input);
        type(root, R.id.phone_input, user.phone.substring(0, 10));
        type(root, R.id.password_input, "secret2");
        click(root, R.id.btn_sign_in);
        // Index 2 of getCompoundDrawables is the end drawable, set only when the field is marked.
        assertNotNull("the phone field is marked", phone.getCompoundDrawables()[2]);
        assertTrue(phone.hasFocus() && Account.readable(phone));
        Account.settle();
        assertNull(Account.toast());
        assertEquals(users, Account.server().users.size());

        // back to the code panel, onto the login tab, and to its form
        Account.press(root, "返回");
        // moveTo turns touch mode off so requestFocus behaves as under a remote.
        Account.moveTo(root, "登录");
        click(root, R.id.tv_login_switch);
        assertEquals("登录", title.getText().toString());
        type(root, R.id.phone_input, user.phone);
        type(root, R.id.password_input, "secret2");
        click(root, R.id.btn_sign_in);
        Account.waitFor(() -> Account.shown(teacher, LoginRegisterDialog.class) == null);
        assertEquals(user.token, Account.token());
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
        // Account.waitFor calls BackendServer.start() first, which must not happen after the
        // server has left, so this loop drives the looper itself for at most about 3 s.
        for (int i = 0; i < 30 && Account.toast() == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(main.getString(R.string.api_request_error), Account.toast());
        assertTrue(Account.token() == null || Account.token().isEmpty());
        assertNotNull(Account.shown(main, LoginRegisterDialog.class));
    }
}
