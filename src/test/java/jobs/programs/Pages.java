package jobs.programs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.layout.CardItem;
import app.layout.CardRow;
import backend.BackendServer;

import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the program pages: the server, a signed-in user, pages opened as Navigator opens them, media and surfaces. */
final class Pages extends jobs.Host {
    private Pages() {
    }

    /** The stand-in server, and the device's media player knowing every video for 10 minutes. */
    static BackendServer server() {
        // a new app process: no positions or play time kept from an earlier test
        player.PlayRecord.savedPositions.clear();
        player.PlayRecord.playedTimes.clear();
        app.common.DialogManager.dialogs.clear();
        device(600_000);
        app.storage.UserSettings.Companion.getInstance(RuntimeEnvironment.getApplication()).setPlayerType(1);
        return BackendServer.start();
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
