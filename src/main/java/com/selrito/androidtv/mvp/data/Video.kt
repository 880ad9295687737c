package com.selrito.androidtv.mvp.data

import java.io.Serializable

/**
 * An episode. The server gives id, name, play_url, video_img; the rest is set locally.
 */
data class Video(
    val id: String,
    val name: String,
    val play_url: String,
    var video_img: String? = null,
    var programID: String? = null,
    var columnID: String? = null,
    var programName: String? = null,
    var disPlayFreeLabel: Boolean = false,
    var isSelect: Boolean = false,
    var position: String? = null,
    var episode: Int = 0,
    var rxTag: String? = null
) : Serializable
