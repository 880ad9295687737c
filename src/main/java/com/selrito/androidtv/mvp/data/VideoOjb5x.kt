package com.selrito.androidtv.mvp.data

import java.io.Serializable

/**
 * A video handed over by a web page (JSON from its script); allow_time limits the play.
 */
data class VideoOjb5x(
    val url: String,
    val name: String,
    val allow_time: Long,
    val item_type: Int,
    val item_id: String,
    val item_name: String?,
    val video_id: String?,
    val program_id: String?,
    val column_id: String?
) : Serializable
