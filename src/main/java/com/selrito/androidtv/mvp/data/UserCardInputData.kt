package com.selrito.androidtv.mvp.data

/**
 * The code input card of the coupon page.
 */
data class UserCardInputData(
    var input_content: String
)
