package com.selrito.androidtv.mvp.data

/**
 * A coupon of the user. Local: over_time, number.
 */
data class UserCard(
    val verify_code: String,
    val image: String,
    val time_finish: String,
    var is_used: String,
    var over_time: Boolean = false,
    var number: Int = 0
)
