package com.selrito.androidtv.mvp.data

/**
 * The user's points and level.
 */
data class PointObject(
    val point: Int,
    val level: Int
)
