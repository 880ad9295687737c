package com.selrito.androidtv.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.LoginOrRegisterUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the old screens against the backend stand-in and lets their worker threads answer. */
final class OldScreens {
    static final String PASSWORD_MD5 = BackendServer.md5("1234");

    static {
        // each request on a fresh connection: the stand-in may be restarted by another sandbox,
        // leaving pooled connections to a server that is gone
        System.setProperty("http.keepAlive", "false");
    }

    private OldScreens() {
    }

    /** A registered user, logged in through the app's own account bookkeeping. */
    static BackendServer.User member(String phone) {
        BackendServer server = BackendServer.start();
        BackendServer.User user = server.users.get(phone);
        if (user == null) {
            user = server.register(phone, PASSWORD_MD5);
        }
        LoginOrRegisterUtility.saveUserInfoToAccountNoPWMD5(RuntimeEnvironment.getApplication(), phone,
                PASSWORD_MD5, user.token, user.userId, "" + user.points);
        return user;
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Starts a screen as its callers do (the double-click guard let through). */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        BackendServer.start();
        AppContext.clickable = true;
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Starts the old version as a user does: its main page, the splash it opens (the enter data)
     * run to its end and its result handed back, then the topic plaza with the topic list.
     */
    static MainActivity enter() throws Exception {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, splash).setup().get();
        waitFor(() -> {
            advance(100);
            return startup.isFinishing();
        });
        shadowOf(main).receiveResult(splash, shadowOf(startup).getResultCode(), shadowOf(startup).getResultIntent());
        waitFor(() -> AppContext.topicList.size() > 0);
        while (next(main) != null) {
            // the splash's own start is no screen the test looks for
        }
        return main;
    }

    /** The screen the activity opened last, or null. */
    static Intent next(Activity activity) {
        AppContext.clickable = true;
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Calls a JavaScript bridge method as a web page does, on a thread of its own. */
    static void callFromPage(Object bridge, String name, Object... args) throws Exception {
        Method target = null;
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                target = m;
            }
        }
        final Method method = target;
        method.setAccessible(true);
        final Exception[] failure = new Exception[1];
        Thread page = new Thread(() -> {
            try {
                method.invoke(bridge, args);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        page.start();
        page.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks once the previous action has let clicks through again (AppContext.clickable). */
    static void click(View view) throws Exception {
        waitFor(() -> AppContext.clickable);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (or 20 s pass); true if it held. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Advances the main looper's clock, running what falls due. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
