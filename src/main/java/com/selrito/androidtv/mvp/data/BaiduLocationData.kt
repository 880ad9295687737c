/*
 * Location result made of an address, a Content value and a status code.
 */
package com.selrito.androidtv.mvp.data

data class BaiduLocationData(
    val address: String,
    val content: Content,
    val status: Int
)
