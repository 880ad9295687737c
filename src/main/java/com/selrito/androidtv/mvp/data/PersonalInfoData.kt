package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Account info page.
 */
data class PersonalInfoData(
    val user_info: UserInfo
) : ApiResult()
