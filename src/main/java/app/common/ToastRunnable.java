package app.common;

import android.widget.Toast;

import com.selrito.androidtv.App;

import l4.s_2;
import functions.a_2;
import app.internal.j_2;

/**
 * Carries a message onto the UI thread and shows it as a long toast there.
 */
public final class ToastRunnable extends j_2 implements a_2 {
    public final String message;

    public ToastRunnable(String message) {
        super(0);
        this.message = message;
    }

    public final void showToast() {
        Toast.makeText(App.Companion.getInstance(), this.message, 1).show();
    }

    @Override
    public Object invoke() {
        showToast();
        return s_2.a;
    }
}
