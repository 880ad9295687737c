/*
 * Update response that exposes its version, download URL and force flag through AppUpdateInfo,
 * renaming the fields along the way.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult
import model.AppUpdateInfo

data class AppUpdateData(
    val comment: String,
    val is_force: Boolean,
    val download_url: String,
    val version_number: String
) : ApiResult(), AppUpdateInfo {
    override val appVersion: String
        get() = version_number
    override val appUrl: String
        get() = download_url
    override fun getIsForce(): Boolean = is_force
}
