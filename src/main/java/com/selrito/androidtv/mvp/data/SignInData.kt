package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Daily sign-in result: the points given.
 */
data class SignInData(
    val lucky_info_message: String,
    val sign_point: Int
) : ApiResult()
