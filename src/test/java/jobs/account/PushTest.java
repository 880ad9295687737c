/*
 * Feeds custom push messages straight into the message handler held by the push agent, so the
 * app's handler parses them as it would a real delivery. A logged-in user is set up first and the
 * person tab is opened to observe the effect. Custom text that is not a JSON object, or whose
 * push_type is not 99, must leave the login in place. push_type 99 must clear it, and the tab must
 * drop the nickname. The message helper builds the small JSON a UMessage is made from: an id, the
 * custom display type and a body holding the custom text.
 */
package jobs.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.CommonUtil;
import backend.BackendServer;

/** Job 9: a push, delivered as Umeng's server would through the app's handler: push_type 99 logs the user out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PushTest {

    @Test
    public void pushType99LogsOut() throws Exception {
        BackendServer.User user = Account.user("push12");
        CommonUtil.saveToken(user.token);
        MainActivity main = Account.home();
        Context context = RuntimeEnvironment.getApplication();
        // The handler is taken from the push agent singleton for the application context rather
        // than built here, so the test runs whatever handler that agent holds.
        UHandler handler = PushAgent.getInstance(context).getMessageHandler();

        main.selectTab(4, false);
        Account.settle();
        PersonFragment person = Account.shown(main, PersonFragment.class);
        assertTrue(Account.texts(person.requireView()).toString(), Account.texts(person.requireView()).contains(user.nickName));

        // another kind of push, or a text that is no JSON object, leaves the user logged in
        handler.handleMessage(context, message("push_type 99"));
        handler.handleMessage(context, message("{\"push_type\":1}"));
        // Settling lets any work the handler posted run before the login check, so a delayed
        // logout would still be caught.
        Account.settle();
        assertTrue(CommonUtil.isLoggedIn());

        handler.handleMessage(context, message("{\"push_type\":99}"));
        // Waiting on the tab's text rather than the login flag makes sure the view has refreshed
        // before both assertions run.
        Account.waitFor(() -> !Account.texts(person.requireView()).contains(user.nickName));
        assertFalse(CommonUtil.isLoggedIn());
        assertFalse("the person tab shows the login card", Account.texts(person.requireView()).contains(user.nickName));
    }

    /** A custom message as Umeng's push server sends it. */
    private static UMessage message(String custom) throws Exception {
        JSONObject body = new JSONObject().put("custom", custom);
        // display_type custom makes the body's custom string the payload; msg_id is fixed because
        // each message is handled once.
        return new UMessage(new JSONObject().put("msg_id", "1").put("display_type", UMessage.DISPLAY_TYPE_CUSTOM).put("body", body));
    }
}
