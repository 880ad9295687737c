package com.selrito.androidtv.mvp.data

/**
 * A points task card (type 0..5).
 */
data class PointTaskData(
    val type: Int,
    val state: Int
)
