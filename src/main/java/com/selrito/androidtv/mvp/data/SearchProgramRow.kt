package com.selrito.androidtv.mvp.data

/**
 * A program found by the search.
 */
data class SearchProgramRow(
    val id: String,
    val name: String,
    val image_thumb: String
)
