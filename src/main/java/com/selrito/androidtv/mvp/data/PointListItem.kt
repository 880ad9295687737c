package com.selrito.androidtv.mvp.data

/**
 * A points history line; give_point is signed. Local: dataIndex, isHead.
 */
data class PointListItem(
    val comment: String,
    val give_point: String,
    val last_time: String,
    val type: String,
    var dataIndex: Int = 0,
    var isHead: Boolean = false
)
