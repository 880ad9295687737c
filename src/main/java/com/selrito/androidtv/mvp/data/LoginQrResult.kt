package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Credentials a phone confirmed for the QR login (password already MD5).
 */
data class LoginQrResult(
    val user_name: String,
    val password: String
) : ApiResult()
