package com.selrito.androidtv.ui.dialog

import android.app.Dialog
import android.content.Context
import com.selrito.androidtv.R

/**
 * The "loading" window shown while a request runs; neither back nor a touch outside closes it.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.loading_dialog) {
    init {
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
