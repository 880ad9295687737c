package com.selrito.androidtv.mvp.data

/**
 * Coordinates as text: x longitude, y latitude.
 */
data class LocationPoint(
    val x: String,
    val y: String
)
