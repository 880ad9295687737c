package config

import com.selrito.androidtv.App
import com.selrito.androidtv.R

/**
 * Switches and server address of this build, read from the settings that ship with the app
 * (res/values/network_config.xml).
 */
object FeatureFlags {
    private var payEnabled = false
    private var enabled = false

    /** Base URL of the main API; the request paths are appended to it. */
    val baseUrl: String
        get() = App.instance.getString(R.string.base_url)

    init {
        load()
    }

    fun load() {
        val res = App.instance.resources
        payEnabled = res.getBoolean(R.bool.pay_enabled)
        enabled = res.getBoolean(R.bool.one_click_login_enabled)
    }

    /** The channel's own pay handler is used (else the default QR pay). */
    fun isPayEnabled(): Boolean = payEnabled

    /** The one-click login of the channel is offered. */
    fun isEnabled(): Boolean = enabled
}
