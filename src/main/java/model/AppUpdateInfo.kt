package model

/**
 * What the update dialog shows of a new app version.
 */
interface AppUpdateInfo {
    val appVersion: String
    val appUrl: String
    fun getIsForce(): Boolean
}
