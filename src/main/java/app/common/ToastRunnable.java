/*
 * Wraps a message as a no-argument Kotlin function that shows it as a long toast.
 * CommonUtil.showToast hands it to runOnUiThread2 when called off the main thread.
 */
package app.common;

import android.widget.Toast;

import com.selrito.androidtv.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ToastRunnable extends Lambda<Unit> implements Function0<Unit> {
    public final String message;

    public ToastRunnable(String message) {
        super(0);
        this.message = message;
    }

    public final void showToast() {
        Toast.makeText(App.Companion.getInstance(), this.message, 1).show();
    }

    @Override
    public Unit invoke() {
        showToast();
        return Unit.INSTANCE;
    }
}
