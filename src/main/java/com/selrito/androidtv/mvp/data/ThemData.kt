package com.selrito.androidtv.mvp.data

import androidx.annotation.DrawableRes

/**
 * A skin of the theme picker.
 */
data class ThemData(
    val theme_style: Int,
    @DrawableRes val thumb_img: Int
)
