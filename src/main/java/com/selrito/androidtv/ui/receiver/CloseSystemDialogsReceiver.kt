package com.selrito.androidtv.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selrito.androidtv.App

/**
 * Closes every screen of the app when the HOME key closes the system dialogs, as BaseActivity
 * does for the HOME key it sees itself.
 */
class CloseSystemDialogsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
        if (intent.getStringExtra("reason") == "homekey") {
            App.instance.finishAll()
        }
    }
}
