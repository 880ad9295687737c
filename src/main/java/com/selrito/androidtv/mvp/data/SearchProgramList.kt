package com.selrito.androidtv.mvp.data

/**
 * One page of search rows.
 */
data class SearchProgramList(
    val count: Int,
    val row: List<SearchProgramRow>?
)
