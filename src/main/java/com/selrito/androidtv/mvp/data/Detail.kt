package com.selrito.androidtv.mvp.data

/**
 * An entry of a special column.
 */
data class Detail(
    val item_content: String,
    val item_ext: String?,
    val item_img: String,
    val item_type: String,
    val item_name: String,
    var umeng_event: String? = null
)
