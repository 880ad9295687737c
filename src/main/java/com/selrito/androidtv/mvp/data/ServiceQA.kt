package com.selrito.androidtv.mvp.data

/**
 * A question and answer of the help centre.
 */
data class ServiceQA(
    val q: String,
    val a: String
)
