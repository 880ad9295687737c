package jobs.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.common.CommonUtil;
import backend.BackendServer;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** What the purchase tests share: the server, a new signed-in user, a host screen, waiting for replies. */
final class Shop extends jobs.Host {
    static BackendServer server;

    static BackendServer.User newUser() {
        server = BackendServer.start();
        CommonUtil.resetCache(true);
        app.common.DialogManager.dialogs.clear(); // a dialog left open by an earlier test is not reused
        String phone = "13" + (100000000 + System.nanoTime() / 1000 % 900000000);
        BackendServer.User u = server.register(phone, CommonUtil.md5("secret"));
        CommonUtil.saveToken(u.token);
        return u;
    }

    /** Waits for a server call of the app's DataManager. */
    static <T> T call(kotlinx.coroutines.Deferred<T> reply) {
        try {
            return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> reply.await(continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A FragmentActivity with the given page (999: none, a bare BaseActivity). */
    static FragmentActivity page(int pageId) {
        return Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("page_id", pageId)).setup().get();
    }

    /** Gives a reply under way a moment to arrive and runs what it posted. */
    static void settle() {
        await(() -> false, 3);
    }

    static boolean await(BooleanSupplier done) {
        return await(done, 100);
    }

    /** Lets the main looper run (in steps of 100 ms) until the condition holds or 10 s of tries pass. */
    static boolean await(BooleanSupplier done, int tries) {
        for (int i = 0; i < tries; i++) {
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** Every view with this id (or, id 0, showing text), in screen order. */
    static List<View> views(View view, int id, String text) {
        List<View> out = new ArrayList<>();
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i), id, text));
        }
        return out;
    }

    /** Clicks as the OK key would: the nearest clickable view around the first view with this id or text. */
    static void click(View root, int id, String text) {
        List<View> found = id == 0 && text == null ? List.of(root) : views(root, id, text);
        if (found.isEmpty()) throw new AssertionError("no " + (text != null ? text : id) + " in " + texts(root));
        View view = found.get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), 0, text);
    }

    /** Waits until the screen shows the text. */
    static boolean shows(Activity activity, String text) {
        return await(() -> texts(activity).contains(text));
    }

}
