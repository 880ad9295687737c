/*
 * Registers the device with the Umeng push service, uploads the token it returns to the backend,
 * and reacts to custom push messages. registerPush starts registration on an IO coroutine and
 * installs the message handler at once. A successful callback passes the token to sendToken. Each
 * incoming message goes to handleMessage, which can reset cached data and post a UserChangeEvent.
 */
package app.common

import android.content.Context
import app.network.DataManager
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import event.UserChangeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import log.Logger

object PushUtil {


    fun registerPush(context: Context) {
        val pushAgent = PushAgent.getInstance(context)
        MainScope().launch(Dispatchers.IO) {
            pushAgent.register(object : IUmengRegisterCallback {
                override fun onFailure(code: String?, msg: String?) {
                    Logger.log("UmPushRegister", "注册失败:$code | $msg")
                }

                override fun onSuccess(token: String?) {
                    Logger.log("UmPushRegister", "注册成功:$token")
                    sendToken(token)
                }

            })
        }
        // The handler is installed right after registration is launched, without waiting for the
        // registration callback.
        pushAgent.setMessageHandler { context1, uMessage -> handleMessage(context1, uMessage) }
    }

    private fun handleMessage(context: Context?, uMessage: UMessage?) {
        MainScope().launch {
            val content = uMessage!!.custom
            Logger.log("UmPushRegister", "推送内容：$content")
            // Only bodies wrapped in braces are parsed. A missing or non-integer push_type throws
            // JSONException, which is swallowed, so the message is ignored.
            if (content.startsWith("{") && content.endsWith("}")) {
                try {
                    val quitType = JSONObject(content).getInt("push_type")
                    // Only a push_type of 99 triggers resetCache(false) and then notifies
                    // subscribers through UserChangeEvent.
                    if (quitType == 99) {
                        CommonUtil.resetCache(false)
                        EventBus.getInstance().post(UserChangeEvent())
                    }
                } catch (e: JSONException) {
                }
            }
        }
    }

    private fun sendToken(token: String?) {
        // Null or blank tokens are never sent.
        if (token == null || token.isBlank()) return
        MainScope().launch {
            try {
                // await suspends until the request finishes. Any exception is logged rather than
                // rethrown.
                val result = DataManager.setPushToken(token).await()
                Logger.log("UmPushRegister", "注册发送:" + result.return_code)
            } catch (e: Exception) {
                Logger.log("UmPushRegister", "注册异常:$e")
            }
        }
    }

}
