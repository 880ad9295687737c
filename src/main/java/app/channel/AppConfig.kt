package app.channel

import com.selrito.androidtv.App
import com.selrito.androidtv.R
import com.selrito.baselib.Channel

/**
 * Build configuration read from the settings that ship with the app
 * (res/values/network_config.xml): channel, category id, sign key and version code.
 */
object AppConfig {
    private val res get() = App.instance.resources

    /** 30 shows the recommend tab; 1001..1016 are the channel builds without the plaza tab. */
    val versionCode: Int
        get() = res.getInteger(R.integer.app_version_code)

    val categoryId: Int
        get() = res.getInteger(R.integer.app_category_id)

    /** Key the request parameters are signed with. */
    val appKey: String
        get() = res.getString(R.string.app_key)

    val instance: AppConfig
        get() = this

    /** The channel whose name the settings give; an unknown name gives DEFAULT. */
    fun getChannel(): Channel {
        val name = res.getString(R.string.app_channel)
        return Channel.values().firstOrNull { it.channelName == name } ?: Channel.DEFAULT
    }
}
