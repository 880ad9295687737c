/*
 * Visibility and colour helpers plus a list splitter; with the other files sharing this JvmName
 * they compile into the one Java class ViewExtKt, so Java callers use them as static methods.
 */
@file:JvmName("ViewExtKt")
@file:JvmMultifileClass

package app.common

import android.content.Context
import android.os.Build
import android.view.View
import androidx.annotation.ColorRes

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    // Context.getColor exists only from API 23. Older releases fall back to the deprecated
    // Resources.getColor.
    @Suppress("DEPRECATION")
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(colorRes) else resources.getColor(colorRes)
}

/**
 * 设置View为不可见
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * 设置View为不可见但占位
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 设置View为可见
 */
fun View.visible() {
    visibility = View.VISIBLE
}

// The same helpers in call form, for Kotlin callers that write gone(view).
@JvmName("goneOf")
fun gone(view: View) = view.gone()

/**
 * Without the JvmName this would clash with the extension invisible(), which also compiles to a
 * static invisible(View) in ViewExtKt; the same holds for the other call-form helpers.
 */
@JvmName("invisibleOf")
fun invisible(view: View) = view.invisible()

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, @ColorRes colorRes: Int): Int = context.getColorCompat(colorRes)

/**
 * Splits list into consecutive pieces of size items, the last one shorter: 12 items with size 5
 * give groupNum 3 and ranges 0-5, 5-10, 10-12. Pieces are subList views, and a short list is
 * returned as itself.
 */
fun <T> chunked(list: List<T>, size: Int): List<List<T>> {
    val chunks = ArrayList<List<T>>()
    // An empty list or a size of zero or less gives no chunks, which also keeps the division below
    // from running with zero.
    if (list.isEmpty() || size <= 0) return chunks
    if (list.size <= size) {
        chunks.add(list)
    } else {
        val groupNum = if (list.size % size == 0) list.size / size else list.size / size + 1
        for (i in 0 until groupNum) {
            val from = i * size
            val to = if (i < groupNum - 1) (i + 1) * size else list.size
            chunks.add(list.subList(from, to))
        }
    }
    return chunks
}
