package com.selrito.androidtv.mvp.data

/**
 * A favourite program; id "0" is the "more" card.
 */
data class Favorite(
    val id: String,
    val name: String,
    val image_vert: String,
    val image_hori: String,
    val from_column_id: String?,
    var isDefaultFocus: Boolean = false
)
