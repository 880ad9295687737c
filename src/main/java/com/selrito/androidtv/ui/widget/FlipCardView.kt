/*
 * A FrameLayout holding two full-size ImageViews stacked as the faces of a card: back sits under
 * front and starts invisible, so the front shows first. flip rotates the whole view about Y to 90
 * degrees and swaps which face is visible at the edge, where neither can be seen. It then jumps to
 * -90 and rotates back to 0, telling an optional listener true at the start and false at the end.
 * index is kept for the caller and is not read here.
 */
package com.selrito.androidtv.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.load

/**
 * A card of the lottery dialog: shows its front, and turns round to its back on [flip].
 */
class FlipCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var index: Int = 0
    private var flippingListener: ((View, Boolean) -> Unit)? = null
    private val front = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    private val back = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
        visibility = View.INVISIBLE
    }

    init {
        addView(back, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(front, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setFrontImageResource(@DrawableRes res: Int) {
        front.setImageResource(res)
    }

    fun setBackImageResource(@DrawableRes res: Int) {
        back.setImageResource(res)
    }

    fun setBackImageUrl(url: String?) {
        back.load(url)
    }

    fun setOnFlippingListener(listener: (View, Boolean) -> Unit) {
        flippingListener = listener
    }

    /** Turns the card round: half a turn to the edge, swaps the faces, then the other half. */
    fun flip() {
        flippingListener?.invoke(this, true)
        animate().rotationY(90f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Choosing by the front's visibility means a second flip turns the card back to
                // its front.
                val showBack = front.visibility == View.VISIBLE
                front.visibility = if (showBack) View.INVISIBLE else View.VISIBLE
                back.visibility = if (showBack) View.VISIBLE else View.INVISIBLE
                // Starting the second half at -90 keeps the card turning the same way instead of
                // swinging back.
                rotationY = -90f
                animate().rotationY(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        flippingListener?.invoke(this@FlipCardView, false)
                    }
                }).start()
            }
        }).start()
    }
}
