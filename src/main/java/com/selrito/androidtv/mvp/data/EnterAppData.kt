package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Start-up data (enter/get_enter_atv5): intercept popups, notice, version info and the check of the stored login.
 */
data class EnterAppData(
    val is_debug: Boolean,
    val background_image: String?,
    val enter_intercept_list: List<EnterIntercept>?,
    val exit_intercept_list: List<ExitIntercept>?,
    val notice_list: List<EnterNotice>?,
    val info_version: AppUpdateData?,
    val login_info: EnterLoginInfo?
) : ApiResult()
