package com.selrito.androidtv.mvp.data

/**
 * The teacher of a program.
 */
data class TeacherInfo(
    val id: String,
    val name: String,
    val description: String,
    val image_5x_header: String,
    val label_images: List<String>
)
