/*
 * Drives the account dialog from LoginOrRegisterUtility through registration, login and password
 * reset, and checks both the dialog's own state and the BackendServer's user and code maps. The
 * open helper shows a dialog of the given type and waits for it. The type helper fills one field,
 * and clicks go through OldScreens.click. The single test depends on its order: registration
 * creates the user that the login and reset steps use, and logout must bring back an anonymous
 * token before the login dialog opens.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.util.LoginOrRegisterUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The old version's login, registration and password reset dialog against the servlet API. */
@RunWith(RobolectricTestRunner.class)
public class LoginOrRegisterUtilityTest {

    /**
     * Shows the dialog type asked for and returns it once it is the newest dialog and its layout
     * holds the et_user_name field, so every type opened here must contain that field.
     */
    private static Dialog open(UserPointActivity activity, int type) throws Exception {
        // The dialog shown before the call is kept, so that the wait can tell a new dialog from
        // one left over by an earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        LoginOrRegisterUtility.showAccountOptDialog(activity, activity, type, null);
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_user_name) != null));
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * The steps share one server and one logged-in state, so each step starts from where the step
     * before it left off.
     */
    @Test
    public void registersLogsInAndResetsThePasswordWithTheValidationCode() throws Exception {
        BackendServer server = BackendServer.start();
        UserPointActivity activity = OldScreens.start(UserPointActivity.class, OldScreens.intent(UserPointActivity.class));

        // registration: a wrong phone is refused before any request
        Dialog register = open(activity, 2);
        // A five-digit phone number must be refused by the dialog itself; the server's users map
        // never gets that key.
        type(register, R.id.rg_et_user_name, "12345");
        type(register, R.id.rg_et_user_psw, "1234");
        OldScreens.click(register.findViewById(R.id.rg_new_register_btn));
        assertFalse(server.users.containsKey("12345"));
        // With an eleven-digit number and the same password, registration goes through; the app
        // leaves the anonymous state and holds the token the server issued for that phone.
        type(register, R.id.rg_et_user_name, "13900000071");
        OldScreens.click(register.findViewById(R.id.rg_new_register_btn));
        assertTrue(OldScreens.waitFor(() -> !AppContext.isAnon()));
        assertEquals(server.users.get("13900000071").token, AppContext.getsToken());

        // login with a wrong password shows the server's message; the right one logs in
        LoginOrRegisterUtility.accountLogout(activity, activity);
        // Logout falls back to an anonymous account tied to the device ID; the wait holds only
        // when the server's anonymous record for that device carries the app's current token.
        assertTrue(OldScreens.waitFor(() -> server.anonUsers.containsKey(AppContext.getDeviceID())
                && server.anonUsers.get(AppContext.getDeviceID()).token.equals(AppContext.getsToken())));
        assertTrue(AppContext.isAnon());
        Dialog login = open(activity, 1);
        type(login, R.id.et_user_name, "13900000071");
        // The wrong password "9999" must make the error field visible with some text, while the
        // app stays anonymous.
        type(login, R.id.et_user_psw, "9999");
        OldScreens.click(login.findViewById(R.id.new_login_btn));
        TextView error = login.findViewById(R.id.login_user_pwd_error_notify);
        assertTrue(OldScreens.waitFor(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0));
        assertTrue(AppContext.isAnon());
        type(login, R.id.et_user_psw, "1234");
        OldScreens.click(login.findViewById(R.id.new_login_btn));
        // The right password logs in and the login dialog closes itself.
        assertTrue(OldScreens.waitFor(() -> !AppContext.isAnon() && !login.isShowing()));

        // password reset: the validation code sent to the phone, then a new password
        Dialog reset = open(activity, 4);
        type(reset, R.id.ps_et_user_name, "13900000071");
        // Asking for a code makes the server record one under this phone in validationCodes.
        OldScreens.click(reset.findViewById(R.id.ps_forget_valid_send));
        assertTrue(OldScreens.waitFor(() -> server.validationCodes.containsKey("13900000071")));
        type(reset, R.id.ps_et_user_psw, "5678");
        // the old client takes 3-character codes only
        type(reset, R.id.ps_et_valid_code, "1234");
        // The four-character code "1234" fails the client's format check, so the error field shows
        // the login_error_validCode_format string.
        OldScreens.click(reset.findViewById(R.id.ps_new_forget_confrim_btn));
        assertEquals(activity.getString(R.string.login_error_validCode_format),
                ((TextView) reset.findViewById(R.id.ps_forget_user_pwd_error_notify)).getText().toString());
        // The server's code is replaced with a known three-character value, so both the client
        // check and the server's comparison pass.
        server.validationCodes.put("13900000071", "357");
        type(reset, R.id.ps_et_valid_code, "357");
        OldScreens.click(reset.findViewById(R.id.ps_new_forget_confrim_btn));
        // Success is read from the server: the stored password becomes the md5 of "5678".
        assertTrue(OldScreens.waitFor(() -> BackendServer.md5("5678").equals(server.users.get("13900000071").password)));
        assertNotNull(AppContext.getsToken());
    }
}
