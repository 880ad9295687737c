package com.selrito.androidtv.mvp.data

/**
 * Result of the start-up check of the stored login: the token when it succeeded.
 */
data class EnterLoginInfo(
    val is_login_succ: Boolean,
    val token: String
)
