package com.selrito.androidtv.mvp.data

/**
 * Sub-column label; child_id is numeric. Local flag: focus_column.
 */
data class ChildLabel(
    val child_id: String,
    val img_nor: String,
    val img_cur: String,
    var focus_column: Boolean = false
)
