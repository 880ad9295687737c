package com.selrito.androidtv.mvp.data

/**
 * Notice of the tab bar; coordinate_position carries the notice text.
 */
data class EnterNotice(
    val item_type: String,
    val item_content: String,
    val item_ext: String?,
    val coordinate_position: String
)
