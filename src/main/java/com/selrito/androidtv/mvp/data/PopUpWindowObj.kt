package com.selrito.androidtv.mvp.data

/**
 * Parts of a popup window.
 */
data class PopUpWindowObj(
    val detail_arr: List<DetailArr>
)
