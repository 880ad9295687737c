package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.common.CommonUtil;
import app.common.Navigator;
import backend.BackendServer;

/** Job 2: the login dialog's QR codes (login and register tabs), confirmed on the phone, log the TV in; unconfirmed they expire after five minutes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class QrLoginTest {

    @Test
    public void phoneConfirmsQrCode_tvLogsIn_unconfirmedCodeExpires() throws Exception {
        BackendServer.User user = Account.user("qrpass1");
        MainActivity main = Account.home();
        Navigator.openByItemType(main, "12", null, null);
        Account.settle();
        LoginRegisterDialog dialog = Account.shown(main, LoginRegisterDialog.class);
        View root = dialog.requireView();
        ImageView qr = root.findViewById(R.id.iv_login_qr_code);
        Account.waitFor(() -> qr.getDrawable() != null);
        String url = Account.scan(qr);
        assertTrue(url, url.startsWith(backend.BackendServer.BASE + "5x/pageServlet?url=qrLogin&device_id="
                + CommonUtil.getDeviceId() + "&start_time="));
        // each tab names what its code does
        Account.moveTo(root, "注册");
        assertTrue(Account.scan(qr), Account.scan(qr).contains("url=qrRegister&"));
        Account.moveTo(root, "登录");
        assertTrue(Account.scan(qr).contains("url=qrLogin&"));

        // nobody confirms: after five minutes the code expires, is covered, and says how to get a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Account.settle();
        View expired = root.findViewById(R.id.ll_login_agreement);
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals(main.getString(R.string.login_qr_expired), Account.texts(expired).get(0));
        int[] at = new int[2], codeAt = new int[2];
        expired.getLocationOnScreen(at);
        qr.getLocationOnScreen(codeAt);
        assertTrue("the expired code is covered", at[0] <= codeAt[0] && at[1] <= codeAt[1]
                && at[0] + expired.getWidth() >= codeAt[0] + qr.getWidth() && at[1] + expired.getHeight() >= codeAt[1] + qr.getHeight());
        assertTrue(Account.token() == null || Account.token().isEmpty());

        // a new code; the phone scans it and confirms: the polling TV logs in once
        Account.click(root, R.id.tv_login_qr_entry);
        Account.waitFor(() -> root.findViewById(R.id.ll_login_agreement).getVisibility() == View.GONE);
        String page = Account.phoneOpens(Account.scan(qr).replace("url=qrLogin", "url=qrLoginConfirm")
                + "&user_name=" + user.phone + "&password=qrpass1");
        assertTrue(page, page.contains("登录成功"));
        Account.waitFor(() -> Account.shown(main, LoginRegisterDialog.class) == null);
        assertEquals(user.token, Account.token());
    }
}
