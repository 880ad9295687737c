package com.selrito.androidtv.mvp.data

/**
 * A teacher the user follows.
 */
data class FavoriteTeacher(
    val id: String,
    val name: String,
    val img_header: String,
    val label_images: List<String>
)
