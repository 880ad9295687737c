/*
 * A FrameLayout that draws a 4-pixel yellow stroke inside its bounds whenever it or a descendant
 * holds focus, and watches the D-pad presses that reach it. For left, right and up it first lets
 * the children handle the key. If none does, and FocusFinder finds no next focusable view in that
 * direction from the current focus within the whole window, it reports the edge through the
 * listener with a direction code. The focus hooks only invalidate, so dispatchDraw runs again and
 * adds or removes the line.
 */
package com.selrito.androidtv.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.presenter.ItemActionListener

/**
 * A card frame that draws a line round itself while it or a child has the focus, and tells the
 * page's listener when a key would move the focus off the edge of the page:
 * onTabSelected(1) for left, 2 for right, 3 for up (MainActivity then moves along the tab bar).
 */
open class ListenerFocusLineFeedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var presenterListener: ItemActionListener? = null
    private val linePaint = Paint().apply {
        color = Color.parseColor("#FFFFD400")
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    init {
        setWillNotDraw(false)
    }

    fun setPresenterListener(listener: ItemActionListener?) {
        presenterListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && hasFocus()) {
            val direction = when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
                KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
                KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
                else -> 0
            }
            if (direction != 0) {
                if (super.dispatchKeyEvent(event)) return true
                val root = rootView as? ViewGroup
                val focused = findFocus()
                if (root != null && focused != null && FocusFinder.getInstance().findNextFocus(root, focused, direction) == null) {
                    presenterListener?.onTabSelected(
                        when (direction) {
                            View.FOCUS_LEFT -> 1
                            View.FOCUS_RIGHT -> 2
                            else -> 3
                        }
                    )
                }
                // Returning false after an unhandled arrow lets the key keep travelling up to the
                // window even when the edge was reported; down and every other key skip this and
                // go straight to the normal dispatch.
                return false
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        invalidate()
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        invalidate()
    }

    override fun clearChildFocus(child: View?) {
        super.clearChildFocus(child)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (hasFocus()) {
            // Insetting by half the stroke width keeps the whole 4-pixel line inside the view; for
            // a 200×100 view the rectangle runs from 2,2 to 198,98.
            val half = linePaint.strokeWidth / 2
            canvas.drawRect(half, half, width - half, height - half, linePaint)
        }
    }
}
