package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Login, register and password-change result: the token, and a message after registering. Also posted on the bus after a login.
 */
data class LoginData(
    var token: String? = null,
    val reg_msg: String? = null
) : ApiResult()
