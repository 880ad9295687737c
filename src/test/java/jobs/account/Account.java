package jobs.account;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;

import app.common.Navigator;

import java.util.function.BooleanSupplier;

import app.common.CommonUtil;
import app.storage.AccountStore;
import backend.BackendServer;

/** What the tests of this folder share: users on the stand-in server, the login dialog as the app shows it. */
final class Account extends jobs.Host {
    private Account() { }

    static BackendServer server() {
        return BackendServer.start();
    }

    static String newPhone() {
        return "138" + (10000000 + server().random.nextInt(89999999));
    }

    /** A user registered on the server (not logged in on the device) with the given plain password. */
    static BackendServer.User user(String password) {
        CommonUtil.resetCache(false); // the device starts logged out
        return server().register(newPhone(), CommonUtil.md5(password));
    }

    static String token() {
        return AccountStore.Companion.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getToken();
    }

    /** Lets the main looper run while the server's replies come in, until done says so (at most ~8 s). */
    public static void waitFor(BooleanSupplier done) {
        server(); // takes the shared port back if another test JVM took it
        jobs.Host.waitFor(done);
    }

    /** Lets replies come in for about a second. */
    static void settle() {
        int[] n = {0};
        waitFor(() -> ++n[0] > 10);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog fragment of that class, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        return null;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The home screen as the launcher opens it after the splash. */
    static MainActivity home() {
        server();
        // dialogs left by an earlier test's screens, which the host would have destroyed
        app.common.DialogManager.getDialogs().clear();
        homeController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return homeController.get();
    }

    static org.robolectric.android.controller.ActivityController<MainActivity> homeController;

    /** The home screen comes back to the front after another screen. */
    static MainActivity backHome() {
        homeController.pause().stop().restart().start().resume();
        settle();
        return homeController.get();
    }

    /** Opens the login dialog by item type (11 register, 12 login), ticks the agreement and switches to the phone form. */
    static View openLoginForm(MainActivity main, String itemType) {
        Navigator.openByItemType(main, itemType, null, null);
        return openedForm(main);
    }

    /** In the login dialog the host has just opened: ticks the agreement and switches to the phone form. */
    static View openedForm(FragmentActivity host) {
        settle();
        View root = shown(host, LoginRegisterDialog.class).requireView();
        click(root, R.id.iv_login_check);
        click(root, R.id.tv_login_switch);
        return root;
    }

    /** A page the phone opens (the stand-in's pageServlet). */
    static String phoneOpens(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses what reads text as the OK key would: its nearest view that takes clicks. */
    static void press(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("nothing reads " + text + " in " + texts(root));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A remote moves the focus onto what reads text (a TV window is never in touch mode). */
    static void moveTo(View root, String text) {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        View view = find(root, text);
        if (view == null || !view.requestFocus()) throw new AssertionError("focus can't reach " + text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the field's typed text stands out from the field as it is drawn now (contrast ratio 3 or more). */
    static boolean readable(EditText field) {
        int text = field.getCurrentTextColor();
        int back = ((ColorDrawable) field.getBackground().getCurrent()).getColor();
        double a = luminance(text) + 0.05, b = luminance(back) + 0.05;
        return Math.max(a, b) / Math.min(a, b) >= 3;
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }
}
