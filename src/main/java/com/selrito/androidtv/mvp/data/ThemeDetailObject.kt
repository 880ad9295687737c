package com.selrito.androidtv.mvp.data

/**
 * A part of a theme; item_type "8" is a small video (item_content its URL, allow_time in seconds, "9999" unlimited).
 */
data class ThemeDetailObject(
    val item_type: String,
    val item_content: String,
    val item_ext: String?,
    val name: String,
    val allow_time: String,
    val position: String,
    val nor_image: String,
    val focus_image: String,
    val is_default_focus: Int,
    var hasSmallVideo: Boolean = false
)
