package com.selrito.androidtv.mvp.data

/**
 * A classmate; id "0" is the "more" card; is_focus is 1 when followed.
 */
data class CommonInterest(
    val id: String,
    val nick_name: String,
    val head_portrait: String,
    val level: String,
    val label_images: List<String>,
    var is_focus: Int,
    var umeng_event: String? = null
)
