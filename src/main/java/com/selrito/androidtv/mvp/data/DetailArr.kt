package com.selrito.androidtv.mvp.data

/**
 * One absolutely placed part of a popup (coordinate_position "l#t#r#b"); item_type 51 closes the popup, 52 the page.
 */
data class DetailArr(
    val coordinate_position: String,
    val item_type: String,
    val item_content: String,
    val item_ext: String?,
    val close_click: String,
    val normal_image: String,
    val focus_image: String,
    val default_focus: String,
    val focusable: String,
    val name: String
)
