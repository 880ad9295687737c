package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.CommonUtil;
import backend.BackendServer;

/** Job 9: the push token reaches the server at start; a push with push_type 99 logs the user out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PushTest {

    @Test
    public void pushTokenSent_pushType99LogsOut() throws Exception {
        BackendServer.User user = Account.user("push12");
        CommonUtil.saveToken(user.token);
        MainActivity main = Account.home();
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        Account.waitFor(() -> Account.server().pushTokens.containsKey(CommonUtil.getDeviceId()));
        assertEquals(push.getRegistrationId(), Account.server().pushTokens.get(CommonUtil.getDeviceId()));

        main.selectTab(4, false);
        Account.settle();
        PersonFragment person = Account.shown(main, PersonFragment.class);
        assertTrue(Account.texts(person.requireView()).toString(), Account.texts(person.requireView()).contains(user.nickName));

        // another kind of push leaves the user logged in
        push.deliverMessage(new UMessage(new JSONObject("{\"body\":{\"custom\":\"{\\\"push_type\\\":1}\"}}")));
        Account.settle();
        assertTrue(CommonUtil.isLoggedIn());

        push.deliverMessage(new UMessage(new JSONObject("{\"body\":{\"custom\":\"{\\\"push_type\\\":99}\"}}")));
        Account.waitFor(() -> !Account.texts(person.requireView()).contains(user.nickName));
        assertFalse(CommonUtil.isLoggedIn());
        assertFalse("the person tab shows the login card", Account.texts(person.requireView()).contains(user.nickName));
    }
}
