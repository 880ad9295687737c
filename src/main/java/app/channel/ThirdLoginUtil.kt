package app.channel

import android.content.Context
import auth.BaseLogin

/** Channel account login. No channel login module ships with this build, so there is none to offer. */
object ThirdLoginUtil {
    /** The login method name the server knows the channel's accounts by. */
    val loginChannelName: String
        get() = AppConfig.getChannel().channelName

    fun getLoginForChannel(context: Context): BaseLogin? = null
}
