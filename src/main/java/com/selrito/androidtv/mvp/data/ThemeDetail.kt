package com.selrito.androidtv.mvp.data

/**
 * A video theme: background, small-video window ("l#t#r#b"), parts; has_permission once bought.
 */
data class ThemeDetail(
    val bg_image: String,
    val detail_arr: List<ThemeDetailObject>?,
    val video_cover_image: String,
    val video_position: String?,
    var has_permission: Boolean,
    val permission_product_ids: String
)
