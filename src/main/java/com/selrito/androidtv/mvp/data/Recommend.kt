package com.selrito.androidtv.mvp.data

/**
 * A recommend card; coordinate_position is "x#y#w#h". Local flags: is_focus_sub_column, isDefaultFocus.
 */
data class Recommend(
    val item_type: String,
    val item_content: String,
    val item_ext: String?,
    val item_name: String,
    val item_img: String,
    val video_url: String?,
    val coordinate_position: String,
    var umeng_event: String? = null,
    var is_focus_sub_column: Boolean = false,
    var isDefaultFocus: Boolean = false
)
