package com.selrito.androidtv.mvp.data

import java.io.Serializable

/**
 * One price of a product (months, renewal); qr_key identifies the default QR pay of its order.
 */
data class Price(
    val price: String,
    val month: Int,
    val is_renew: Boolean,
    val time: String,
    val qr_key: String
) : Serializable
