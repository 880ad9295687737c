package com.selrito.androidtv.mvp.data

/**
 * A played program; id "0" is the "more" card.
 */
data class Play(
    val id: String,
    val name: String,
    val image_vert: String,
    val from_column_id: String?,
    var isDefaultFocus: Boolean = false
)
