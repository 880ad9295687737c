package jobs.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;

import app.common.Navigator;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.common.CommonUtil;
import app.storage.AccountStore;
import backend.BackendServer;

/** What the tests of this folder share: users on the stand-in server, the login dialog as the app shows it. */
final class Account {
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
    static void waitFor(BooleanSupplier done) {
        server(); // takes the shared port back if another test JVM took it
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Every text the view shows. */
    static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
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
        settle();
        View root = shown(main, LoginRegisterDialog.class).requireView();
        click(root, R.id.iv_login_check);
        click(root, R.id.tv_login_switch);
        return root;
    }

    /** What a phone camera reads from the QR image. */
    static String scan(ImageView image) throws Exception {
        Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
    }

    /** A page the phone opens (the stand-in's pageServlet). */
    static String phoneOpens(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Starts the activity the app asked for last, as the host would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing was opened");
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
