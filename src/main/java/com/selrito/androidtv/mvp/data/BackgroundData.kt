/*
 * Holds the image reference for a background picture.
 */
package com.selrito.androidtv.mvp.data

data class BackgroundData(
    val bg_image: String
)
