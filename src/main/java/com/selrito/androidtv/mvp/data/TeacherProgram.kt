package com.selrito.androidtv.mvp.data

/**
 * A program of a teacher.
 */
data class TeacherProgram(
    val program_id: String,
    val program_name: String,
    val image_hori: String,
    val pay_type: String,
    val is_new: String
)
