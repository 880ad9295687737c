package com.selrito.androidtv.mvp.data

/**
 * A program of a column list; child_ids lists its sub-columns separated by ';'.
 */
data class Program(
    val program_id: String,
    val program_name: String,
    val image_hori: String,
    val image_vert: String,
    val pay_type: String,
    val is_new: String,
    val child_ids: String,
    var from_column_id: String? = null,
    var umeng_event: String? = null,
    var is_focus_sub_column: Boolean = false,
    var is_horit: Boolean = false,
    var is_program_list_enter_focus: Boolean = false
)
