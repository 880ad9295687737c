package com.selrito.androidtv.mvp.data

/**
 * Base info of a program. pay_type "0" trial, "1" free, "2" login only, other paid; allow_time in seconds; last_play_video_index is 1-based. clickType is set locally.
 */
data class ProgramBaseInfo(
    val id: String,
    val name: String,
    val column_id: String,
    val column_ids: String,
    val allow_time: String,
    val image_hori: String,
    val is_new: String,
    val pay_type: String,
    val total_visit: String,
    val star: String,
    val description: String,
    var is_buy: Int,
    var is_favorite: Int,
    var is_good: Int,
    val last_play_video_time: Long?,
    val last_play_video_index: Int?,
    var clickType: Int = 0
)
