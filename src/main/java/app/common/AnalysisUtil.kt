/*
 * Forwards page visits, sign-in and custom events to MobclickAgent, and mirrors page and event
 * hits to the backend through DataManager.reportRecord. The page start and end calls and
 * trackEvent all pass through sendOptPageHitRecord, which reports without blocking the caller.
 */
package app.common

import android.content.Context
import app.network.DataManager
import com.umeng.analytics.MobclickAgent
import com.selrito.androidtv.App
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.HashSet
import log.Logger

object AnalysisUtil {
    private val sDisplayMap = HashSet<String?>()

    fun trackPageEnd(str: String) {
        MobclickAgent.onPageEnd(str)
        sendOptPageHitRecord("隐藏或离开页面", str)
    }

    fun trackPageStart(str: String) {
        MobclickAgent.onPageStart(str)
        sendOptPageHitRecord("进入页面", str)
    }

    fun trackProfileSignIn() {
        MobclickAgent.onProfileSignIn(CommonUtil.getDeviceId())
    }


    /**
     * 自定义事件埋点（带标签）
     */
    fun trackEvent(context: Context?, eventID: String?, label: String?) {
        var context: Context? = context
        // A null or empty event ID is logged and dropped before anything reaches either sink.
        if (eventID == null || eventID.isEmpty()) {
            Logger.error("sendEvent error,eventID=" + eventID + ",label=" + label)
            return
        }
        if (context == null) {
            // A null context falls back to the application context from App.
            context = App.getContext()
        }
        MobclickAgent.onEvent(context, eventID, label)
        sendOptPageHitRecord(eventID, label)
    }

    fun sendOptPageHitRecord(s: String?, s1: String?) {
        // Each call launches its own main-scope coroutine. The record text is both values joined
        // by a colon, so a null label appears as the text null.
        MainScope().launch {
            DataManager.reportRecord("163", "0", "$s:$s1")
        }
    }
}
