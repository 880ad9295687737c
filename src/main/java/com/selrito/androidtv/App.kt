package com.selrito.androidtv

import android.app.Activity
import android.content.Context
import app.channel.AppConfig
import app.common.PushUtil
import app.network.DataManager
import app.storage.BaiduMapPreferences
import com.selrito.androidtv.utils.DeviceId
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/** The Application of the main version. */
class App : AppContext() {

    val activities: MutableList<Activity> = ArrayList()

    override fun onCreate() {
        // Set first: CommonUtil and the stores reach the app through it as soon as they load.
        instance = this
        super.onCreate()
        // The installation id (and an older one left by a previous install) before any request.
        DeviceId.getDeviceId(this)
        // Analytics (MobclickAgent) and push: the push token goes to the server once registered.
        UMConfigure.init(this, null, AppConfig.getChannel().channelName, UMConfigure.DEVICE_TYPE_BOX, null)
        PushUtil.registerPush(this)
        // City and coordinates by IP, for the nearby-shop pages.
        BaiduMapPreferences.requestLocation(this)
        reportCrashes()
    }

    /** A crash is sent to the server (waiting at most 3 s), then handled as before. */
    private fun reportCrashes() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            try {
                runBlocking {
                    withTimeoutOrNull(3000) { DataManager.reportCrash(error.stackTraceToString()).await() }
                }
            } catch (e: Exception) {
                // The crash itself is what matters; a failed report is dropped.
            }
            previous?.uncaughtException(thread, error)
        }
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
