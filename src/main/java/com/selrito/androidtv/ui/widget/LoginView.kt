package com.selrito.androidtv.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * One of the two buttons of the person page's login card: the left one registers, the right one
 * logs in (LoginPresenter gives them tokens "1" and "2"; PersonFragment opens the login form for "2").
 */
class LoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ListenerFocusLineFeedFrameLayout(context, attrs, defStyleAttr) {

    private val label = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 22f
        gravity = Gravity.CENTER
    }

    init {
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setShowLeft(false)
    }

    fun setShowLeft(showLeft: Boolean) {
        label.text = if (showLeft) "注册" else "登录"
    }
}
