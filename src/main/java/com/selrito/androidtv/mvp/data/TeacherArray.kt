package com.selrito.androidtv.mvp.data

/**
 * Teachers of one column.
 */
data class TeacherArray(
    val column_name: String,
    val teacher_list: List<Teacher>
)
