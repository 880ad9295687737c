package jobs.programs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.layout.CardItem;
import app.layout.CardRow;
import app.storage.AccountStore;
import backend.BackendServer;

import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The host's part for the program pages: the server, a signed-in user, pages opened as Navigator opens them, media and surfaces. */
final class Pages {
    private static final Set<SurfaceView> created = new HashSet<>();

    private Pages() {
    }

    /** The stand-in server, and the device's media player knowing every video for 10 minutes. */
    static BackendServer server() {
        created.clear();
        // a new app process: no positions or play time kept from an earlier test
        player.PlayRecord.savedPositions.clear();
        player.PlayRecord.playedTimes.clear();
        app.common.DialogManager.dialogs.clear();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        app.storage.UserSettings.Companion.getInstance(RuntimeEnvironment.getApplication()).setPlayerType(1);
        return BackendServer.start();
    }

    /** A new user registered on the server whose token the app keeps, as after a login. */
    static BackendServer.User signIn(BackendServer server) {
        String phone = "139" + (10_000_000 + server.random.nextInt(89_999_999));
        BackendServer.User user = server.register(phone, BackendServer.md5("123456"));
        AccountStore store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
        store.setAccount(phone);
        store.setToken(user.token);
        return user;
    }

    /** Runs a Navigator call from a bare host and opens the activity it starts. */
    static <T extends Activity> T open(Class<T> type, Consumer<Activity> navigate) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("page_id", 999)).setup().get();
        navigate.accept(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, started).setup().get();
        settle(activity, 1);
        if (activity instanceof FragmentActivity) {
            await(activity, () -> cards(page((FragmentActivity) activity)).size() > 1);
        }
        return activity;
    }

    /** Lets the server answer and the main looper run for about the given seconds, creating new surfaces. */
    static void settle(Activity activity, int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            BackendServer.start(); // takes the shared port back if another test run took it
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            createSurfaces(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Settles until the condition holds (at most about 15 seconds). */
    static void await(Activity activity, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            settle(activity, 1);
        }
    }

    /** Device time passes on the main looper (the player's clock), a little real time each second for the server. */
    static void play(Activity activity, long ms) {
        for (long t = 0; t < ms; t += 1000) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            createSurfaces(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, ms - t)));
        }
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView && created.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static BaseFragment page(androidx.fragment.app.FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        }
        throw new AssertionError("no page shows");
    }

    /** The data of every card the page shows, row by row. */
    static List<Object> cards(BaseFragment page) {
        List<Object> out = new ArrayList<>();
        try {
            Method m = com.selrito.androidtv.leanback.RowsFragment.class.getDeclaredMethod("getRowsAdapter");
            m.setAccessible(true);
            ArrayObjectAdapter rows = (ArrayObjectAdapter) m.invoke(page);
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get(i);
                if (row instanceof CardRow) {
                    for (CardItem card : ((CardRow) row).getItems()) {
                        out.add(card.getData());
                    }
                } else {
                    out.add(row);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> cardsOf(BaseFragment page, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object card : cards(page)) {
            if (type.isInstance(card)) {
                out.add((T) card);
            }
        }
        return out;
    }
}
