package com.selrito.androidtv.mvp.data

/**
 * A column card. Local flag: isFirstColumn.
 */
data class Column(
    val column_id: String,
    val parent_ids: String?,
    val name: String,
    val image: String,
    var umeng_event: String? = null,
    var isFirstColumn: Boolean = false
)
