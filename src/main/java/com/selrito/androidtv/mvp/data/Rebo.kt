package com.selrito.androidtv.mvp.data

/**
 * A hot-play program; program_id "0" is the "more" card.
 */
data class Rebo(
    val program_id: String,
    val program_name: String,
    var image_hori: String,
    var image_vert: String,
    var top_label: Int,
    var umeng_event: String? = null,
    var isDefaultFocus: Boolean = false
)
