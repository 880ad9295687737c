/*
 * Loads a drawable resource through the application context and sets its bounds to its intrinsic
 * size before returning it.
 */
package app.common;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.selrito.androidtv.App;

import java.util.Objects;

public final class DrawableLoader {
    public static final DrawableLoader instance = new DrawableLoader();

    public final Drawable loadDrawable(@DrawableRes int resID) {
        // requireNonNull turns a null result from ContextCompat into a NullPointerException here
        // rather than at setBounds.
        Drawable drawable = Objects.requireNonNull(ContextCompat.getDrawable(App.Companion.getInstance(), resID));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
