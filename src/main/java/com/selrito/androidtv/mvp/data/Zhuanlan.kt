package com.selrito.androidtv.mvp.data

/**
 * A special column (style "5" or "6") with its entries.
 */
data class Zhuanlan(
    val name: String,
    val style: String,
    val detail_list: List<Detail>
)
