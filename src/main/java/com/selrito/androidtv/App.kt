package com.selrito.androidtv

import android.app.Activity
import android.app.Application
import android.content.Context

/** The Application of the main version. */
class App : Application() {

    val activities: MutableList<Activity> = ArrayList()

    override fun onCreate() {
        instance = this
        super.onCreate()
    }

    fun finishAll() {
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }

    companion object {
        lateinit var instance: App
            private set

        fun getContext(): Context = instance
    }
}
