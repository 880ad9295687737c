package jobs.places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtil;
import backend.BackendServer;

import com.selrito.androidtv.ui.activity.WelcomeActivity;

import org.robolectric.Robolectric;

/** What the tests of this folder share: a user on the stand-in server, screens opened as the app opens them. */
final class Screens extends jobs.Host {
    private Screens() { }

    static BackendServer server() {
        return BackendServer.start();
    }

    /** Registers a new user on the stand-in server and logs the app in as that user. */
    static BackendServer.User newUser() {
        BackendServer server = server();
        BackendServer.User user = server.register("139" + (10000000 + server.random.nextInt(89999999)),
                CommonUtil.md5("secret"));
        CommonUtil.saveToken(user.token);
        return user;
    }

    /** Starts the app as the launcher does and runs the splash (its video lasts 1 s) until it opens the home screen. */
    static void launch() {
        server();
        device(1000);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int second = 0; second < 20 && !welcome.isFinishing(); second++) settle(welcome, 1);
    }

    /** Clicks what shows text as the user's OK key would: its nearest clickable view. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no " + text + " in " + texts(activity));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of this type, or null. */
    static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The colours of the lines drawn on the map stand-in (its state is package-private). */
    static List<Integer> lines(com.baidu.mapapi.map.MapView map) {
        List<Integer> out = new ArrayList<>();
        try {
            java.lang.reflect.Field overlays = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("overlays");
            java.lang.reflect.Field options = com.baidu.mapapi.map.Overlay.class.getDeclaredField("options");
            overlays.setAccessible(true);
            options.setAccessible(true);
            for (Object overlay : (List<?>) overlays.get(map.getMap())) {
                out.add(((com.baidu.mapapi.map.PolylineOptions) options.get(overlay)).getColor());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

}
