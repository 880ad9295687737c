package jobs.home;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.DialogManager;
import app.storage.AccountStore;
import app.storage.CacheStore;
import backend.BackendServer;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.WelcomeActivity;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the home jobs: the server, the launcher start, time passing, surfaces, dialogs. */
final class Home extends jobs.Host {
    private Home() {
    }

    /** The stand-in server; the device's media player knows every video (the splash lasts 1 s). */
    static BackendServer server() {
        DialogManager.dialogs.clear();
        // the stores are singletons that outlive a test: start each test as a new user
        CacheStore.getInstance(RuntimeEnvironment.getApplication()).clear();
        AccountStore.getInstance(RuntimeEnvironment.getApplication()).logout();
        device(1000);
        return BackendServer.start();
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

}
