/*
 * Each addHeart call adds a new pink heart text view centred at the bottom. It animates the heart
 * upward by the layout's height, at least 200 pixels, while fading it out over 1.5 seconds, then
 * removes it. release cancels every running heart animation and clears all children.
 */
package com.selrito.androidtv.ui.widget.love

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Shows a heart that floats up and fades each time the program is liked.
 */
class HeartLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun addHeart() {
        val heart = TextView(context).apply {
            text = "\u2665"
            textSize = 28f
            setTextColor(Color.parseColor("#FFFF5080"))
        }
        addView(heart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        heart.animate()
            .translationY(-(height.coerceAtLeast(200)).toFloat())
            .alpha(0f)
            .setDuration(1500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(heart)
                }
            })
            .start()
    }

    fun release() {
        // Walking from the last child down keeps the indexes valid if a cancelled animation's end
        // listener removes its heart during the loop.
        for (i in childCount - 1 downTo 0) getChildAt(i).animate().cancel()
        removeAllViews()
    }
}
