package com.selrito.androidtv.mvp.data

/**
 * The user's profile.
 */
data class UserInfo(
    val user_name: String,
    val nick_name: String,
    var head_portrait: String,
    var header_index: Int,
    val label_images: List<String>,
    val level: String
)
