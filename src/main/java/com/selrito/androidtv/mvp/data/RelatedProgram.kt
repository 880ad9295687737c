package com.selrito.androidtv.mvp.data

/**
 * A related program of a detail page.
 */
data class RelatedProgram(
    val id: String,
    val name: String,
    val image_vert: String,
    val from_column_id: String?
)
