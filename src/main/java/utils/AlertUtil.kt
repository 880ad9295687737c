/*
 * Every overload ends in one of two toast calls: the show, showMessage and showToast variants show
 * a short toast, and showAlert shows a long one. Resource ids are first resolved through the
 * context.
 */
package utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Short messages to the user, shown as toasts. A null context or a blank text shows nothing. */
object AlertUtil {

    fun showToast(context: Context?, text: String?) {
        if (context == null || text.isNullOrBlank()) return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showToast(context: Context?, @StringRes resId: Int) {
        if (context == null) return
        // The resolved string goes through the text overload, so a blank resource string shows
        // nothing too.
        showToast(context, context.getString(resId))
    }

    fun showMessage(context: Context?, text: String?) = showToast(context, text)

    fun showMessage(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    fun show(context: Context?, text: String?) = showToast(context, text)

    fun show(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    fun showAlert(context: Context?, text: String?) {
        if (context == null || text.isNullOrBlank()) return
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
