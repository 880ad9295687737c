package jobs.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.DialogManager;
import app.storage.AccountStore;
import app.storage.CacheStore;
import backend.BackendServer;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.WelcomeActivity;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The host's part for the home jobs: the server, the launcher start, time passing, surfaces, dialogs. */
final class Home {
    private static final Set<SurfaceHolder> created = Collections.newSetFromMap(new IdentityHashMap<>());

    private Home() {
    }

    /** The stand-in server; the device's media player knows every video (the splash lasts 1 s). */
    static BackendServer server() {
        created.clear();
        DialogManager.dialogs.clear();
        // the stores are singletons that outlive a test: start each test as a new user
        CacheStore.getInstance(RuntimeEnvironment.getApplication()).clear();
        AccountStore.getInstance(RuntimeEnvironment.getApplication()).logout();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return BackendServer.start();
    }

    /** A user registered on the server whose login the app keeps (account, md5 password, token). */
    static BackendServer.User signIn(BackendServer server) {
        String phone = "137" + (10_000_000 + server.random.nextInt(89_999_999));
        BackendServer.User user = server.register(phone, BackendServer.md5("123456"));
        AccountStore store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
        store.setAccount(phone);
        store.setPassword(BackendServer.md5("123456"));
        store.setToken(user.token);
        return user;
    }

    /** Starts the splash as the launcher (or a link) does and runs it until it opens the next activity. */
    static WelcomeActivity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        for (int second = 0; second < 20 && !welcome.isFinishing() && DialogManager.dialogs.isEmpty(); second++) {
            settle(welcome, 1);
        }
        return welcome;
    }

    /** The home screen, opened from the intent the splash started, with its tab row focused. */
    static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(com.selrito.androidtv.R.id.mainTabLayout).requestFocus();
        settle(main, 3);
        return main;
    }

    /** Lets the server answer and the main looper run for about the given seconds, creating new surfaces. */
    static void settle(Activity activity, int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            try {
                BackendServer.start(); // takes the port back when another test JVM took it
            } catch (IllegalStateException e) {
                // that JVM still holds it: try again at the next step
            }
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            createSurfaces(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            if (created.add(holder)) {
                for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The dialog of that class DialogManager shows, or null. */
    static <D extends BaseDialog> D dialog(Class<D> type) {
        for (BaseDialog dialog : DialogManager.dialogs) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The visible pages of an activity. */
    static List<Fragment> pages(FragmentActivity activity) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                out.add(fragment);
            }
        }
        return out;
    }

    /** Every view under root with that id. */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
