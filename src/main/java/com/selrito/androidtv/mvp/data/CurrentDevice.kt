package com.selrito.androidtv.mvp.data

import androidx.annotation.DrawableRes

/**
 * A device fact of the help centre.
 */
data class CurrentDevice(
    val title: String,
    val description: String,
    @DrawableRes val bg_img: Int
)
