package app.util

import android.net.Uri
import config.FeatureFlags

/**
 * The host of the app's own web pages: the host of the server's base URL (a setting).
 */
object HostConfig {
    @JvmStatic
    fun host(): String = Uri.parse(FeatureFlags.baseUrl).host ?: ""
}
