package com.selrito.androidtv.mvp.data

/**
 * Teacher detail header (name may hold HTML).
 */
data class TeacherBaseInfo(
    val name: String,
    val description: String,
    val image_5x_bg: String,
    val label_images: List<String>
)
