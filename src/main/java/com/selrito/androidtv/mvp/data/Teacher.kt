package com.selrito.androidtv.mvp.data

/**
 * A teacher of the teacher list.
 */
data class Teacher(
    val id: String,
    val name: String,
    val img_header: String,
    val label_images: List<String>,
    var isDefaultTeacher: Boolean = false
)
