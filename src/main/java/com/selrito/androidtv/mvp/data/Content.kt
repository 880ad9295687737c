package com.selrito.androidtv.mvp.data

/**
 * Location of the IP-location reply.
 */
data class Content(
    val address: String,
    val address_detail: AddressDetail,
    val point: LocationPoint
)
