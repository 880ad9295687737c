/*
 * Holds the parts of a postal address, from province down to street number.
 */
package com.selrito.androidtv.mvp.data

data class AddressDetail(
    val city: String,
    val city_code: Int,
    val district: String,
    val province: String,
    val street: String,
    val street_number: String
)
