package com.selrito.androidtv.mvp.data

/**
 * An order of the user.
 */
data class Order(
    val image: String,
    val time_add: String,
    val time_finish: String,
    val pay_type_desc: String,
    val channel_desc: String,
    val product_id: String,
    var isDefaultFocus: Boolean = false
)
