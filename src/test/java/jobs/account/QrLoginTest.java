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

/** Job 2: the login dialog's QR code, confirmed on the phone, logs the TV in; unconfirmed it expires after five minutes. */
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

        // nobody confirms: after five minutes the code expires and asks for a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Account.settle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_login_agreement).getVisibility());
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
