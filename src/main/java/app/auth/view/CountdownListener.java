/*
 * Shows a countdown on a TextView. Each tick writes the timer_message string, then the remaining
 * whole seconds, then "s"; finishing restores the send_code text.
 */
package app.auth.view;

import android.content.Context;
import android.widget.TextView;

import com.selrito.androidtv.R;

import commonlib.timer.CountdownCallback;

public final class CountdownListener implements CountdownCallback {
    public final Context context;
    public final TextView textView;

    public CountdownListener(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 5999 ms shows as 5s. onSecondTick formats its argument
        // the same way.
        String seconds = this.context.getString(R.string.timer_message) + (millisUntilFinished / 1000) + "s";
        this.textView.setText(seconds);
    }

    @Override
    public void onSecondTick(long millis) {
        String seconds = this.context.getString(R.string.timer_message) + (millis / 1000) + "s";
        this.textView.setText(seconds);
    }

    @Override
    public void onFinish() {
        // Setting the text by resource id replaces the last countdown value shown.
        this.textView.setText(R.string.send_code);
    }
}
